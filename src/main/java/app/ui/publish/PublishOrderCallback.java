/*
 * Handles the result of a publish request. On success it resets the submit state and the draft,
 * then takes one of three paths. Bidding orders get a confirmation dialog with no payment,
 * user-priced orders carrying a price warning go to a price dialog, and every other order goes
 * straight to the payment sheet. On failure it re-enables the buttons, relabels submit as a retry
 * and shows a tip with the message.
 */
package app.ui.publish;

import com.zennerix.app.data.Api;
import com.zennerix.app.model.Order;
import com.zennerix.app.ui.publish.PublishActivity;
import app.order.ActionRunnable;
import app.support.DialogUtils;
import app.support.PaymentSheet;

import java.util.List;

public final class PublishOrderCallback implements Api.Cb {

    public final PublishActivity activity;
    public final String mode;

    public PublishOrderCallback(PublishActivity activity, String mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override public void ok(Object data) {
        PublishActivity a = activity;
        Order order = (Order) data;
        a.submitButton.setEnabled(true);
        a.backButton.setEnabled(true);
        a.refreshSubmitButton();
        a.submitButton.setText("发布需求");
        // These resets run before any branch, so the request and draft are cleared whichever
        // dialog follows.
        a.createRequest = null;
        a.draftDirty = false;
        a.clearDraft();
        // 竞价模式：发布成功后不走支付，等师傅报价后再付
        if ("bidding".equals(a.pricingMode)) {
            DialogUtils.showMessageDialog(a, "🎉", "发布成功", "订单号：" + order.id
                    + "\n当前状态：竞价中（等待师傅报价）"
                    + "\n\n你可在「订单」页随时查看报价进度，选择师傅后再完成支付。",
                    "查看订单", null, false, new ActionRunnable(3, a, order));
            return;
        }
        // 非系统定价且响应带了价格提醒时，先弹价格确认框
        if (!a.systemPriced) {
            // A non-null warning text or a positive minimum is enough to trigger the price dialog.
            if (order.priceWarn != null || order.priceWarnMin > 0) {
                double warnFloor = order.priceWarnMin;
                // The negated test also treats NaN as missing. For example, a minimum of 0 with a
                // first band min of 15 gives a floor of 15, and a guide with no bands gives 0.
                if (!(warnFloor > 0)) {
                    // 响应里没给下限时用定价表第一档兜底
                    List<Api.PriceBand> bands = a.priceGuide != null ? a.priceGuide.bands : null;
                    warnFloor = bands != null && !bands.isEmpty() ? a.priceGuide.bands.get(0).min : 0;
                }
                double reward = order.reward != null ? order.reward : 0;
                String payCopy = "仍按 ¥" + PublishActivity.formatAmount(reward) + " 支付";
                DialogUtils.showPublishPriceDialog(a, reward, warnFloor, payCopy,
                        new MultiActionCallback(this, order, mode, 0));
                return;
            }
        }
        // This is reached for system-priced orders and for user-priced orders that carry no
        // warning.
        PaymentSheet.showPaySheet(a, order, new PublishResultHandler(a, 3));
    }

    @Override public void fail(String msg) {
        PublishActivity a = activity;
        a.submitButton.setEnabled(true);
        a.backButton.setEnabled(true);
        a.submitButton.setText("重试发布");
        a.refreshSubmitButton();
        // 已选图片时换个文案提示用户
        a.showTip((a.photoUris.isEmpty() ? "提交失败，可重试：" : "图片上传失败，可再次点击发布重试：") + msg);
    }
}

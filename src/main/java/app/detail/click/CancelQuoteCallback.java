/*
 * Turns the server's cancellation quote into what the detail screen shows. A failed call or a null
 * quote becomes a toast. A quote that forbids cancelling shows its reason. Otherwise a confirm
 * dialog lists the stage, the responsible party, the penalty and the refund before the user
 * commits.
 */
package app.detail.click;

import com.zennerix.app.data.Api;
import com.zennerix.app.ui.detail.DetailActivity;

import app.support.DialogUtils;
import app.ui.util.UiHelper;

public final class CancelQuoteCallback implements Api.Cb {
    public final DetailActivity activity;

    public CancelQuoteCallback(DetailActivity activity) {
        this.activity = activity;
    }

    /**
     * Passes the error text straight to a toast; nothing else on the screen changes.
     */
    @Override
    public final void fail(String message) {
        DetailActivity activity2 = this.activity;
        activity2.showToast(message);
    }

    @Override
    public final void ok(Object payload) {
        Api.CancelQuote quote = (Api.CancelQuote) payload;
        DetailActivity activity3 = this.activity;
        if (quote == null) {
            activity3.showToast("取消报价失败，请稍后重试");
            return;
        }
        if (!quote.canCancel) {
            // A null or empty server message falls back to the fixed text saying the current stage
            // cannot be cancelled.
            String errorMessage = (quote.message == null || quote.message.isEmpty()) ? "当前节点不能取消" : quote.message;
            activity3.showToast(errorMessage);
            return;
        }

        StringBuilder sb = new StringBuilder();
        sb.append("当前节点：").append(quote.stageLabel == null ? "—" : quote.stageLabel);
        sb.append("\n责任方：").append(quote.responsibility == null ? "—" : quote.responsibility);

        // Only a positive fee prints an amount; with role "user" it is marked as deducted from the
        // refund, and with any other role as borne by the responsible party.
        if (quote.fee > 0) {
            double formattedFee = quote.fee;
            sb.append("\n违约金：¥").append(UiHelper.formatAmount(formattedFee))
                    .append("user".equals(quote.role) ? "（从退款中扣除）" : "（由责任方承担）");
        } else {
            sb.append("\n违约金：无");
        }

        // The refund amount is the server's userRefund and is not computed here. For example,
        // paidBase 30 with userRefund 25 prints the formatted 25, while paidBase 0 prints the
        // nothing-paid line instead.
        if (quote.paidBase > 0) {
            double formattedRefund = quote.userRefund;
            sb.append("\n预计退款：¥").append(UiHelper.formatAmount(formattedRefund))
                    .append("\n退款去向：原支付渠道（官方退款待处理）");
        } else {
            sb.append("\n退款：未支付，无需退款");
        }

        if (quote.requiresConfirm) {
            sb.append("\n提交后需商家确认");
        }

        String message = sb.toString();
        // requiresConfirm both adds the merchant-confirmation line above and switches the button
        // to the submit-request label.
        String confirmLabel = quote.requiresConfirm ? "提交取消申请" : "确认取消";

        androidx.activity.UiActionRunnable callback = new androidx.activity.UiActionRunnable(13, this);
        DialogUtils.showConfirmDialog(this.activity, "🚫", "取消需求", message, confirmLabel, true, callback);
    }
}

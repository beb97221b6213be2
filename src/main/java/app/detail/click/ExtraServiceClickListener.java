/*
 * Handles a click on an extra service item on the order detail screen; the mode fixed at
 * construction chooses what the click does. Mode 0 asks for confirmation before withdrawing the
 * item's payment request and hands the confirmed action to UiDispatchTask in mode 14, with the
 * activity and the item. Any other mode builds a dialog in code that shows the item's name and
 * amount and says it cannot be paid online in this version.
 */
package app.detail.click;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.click.DialogDismissListener;
import app.support.DialogUtils;
import app.support.EmojiUtils;
import app.ui.dispatch.UiDispatchTask;
import app.ui.util.UiHelper;
import com.zennerix.app.R;
import com.zennerix.app.model.Order;
import com.zennerix.app.ui.detail.DetailActivity;

public final class ExtraServiceClickListener implements View.OnClickListener {
    /**
     * Only 0 is singled out; every other value falls through to the payment-notice dialog.
     */
    public final int mode;
    public final DetailActivity activity;
    public final Order.ExtraItem item;

    public ExtraServiceClickListener(DetailActivity detailActivity, Order.ExtraItem extraItem, int i) {
        this.mode = i;
        this.activity = detailActivity;
        this.item = extraItem;
    }

    @Override
    public void onClick(View view) {
        int i = this.mode;
        Order.ExtraItem extraItem = this.item;
        DetailActivity detailActivity = this.activity;
        switch (i) {
            case 0:
                // Withdraw the extra service payment request
                DialogUtils.showMessageDialog(detailActivity, "↩️", "撤回附加服务", "撤回「" + extraItem.name + "」¥" + UiHelper.formatAmount(extraItem.amount) + "？用户将不再看到该付款请求。", "撤回", null, false, new UiDispatchTask(14, detailActivity, extraItem));
                return;
            default:
                // Explain that the extra service cannot be paid online yet
                Dialog dialog = new Dialog(detailActivity);
                // Vertical layout with a white background and 16dp padding on each side. It holds
                // the title, details, notice and button in the order they are added below.
                LinearLayout linearLayout = new LinearLayout(detailActivity);
                linearLayout.setOrientation(1);
                linearLayout.setBackgroundColor(-1);
                int iDpToPx = detailActivity.dpToPx(16.0f);
                linearLayout.setPadding(iDpToPx, iDpToPx, iDpToPx, iDpToPx);
                TextView textView = new TextView(detailActivity);
                textView.setText("附加服务付款");
                textView.setTextSize(17.0f);
                // Style 1 renders the title bold.
                textView.setTypeface(null, 1);
                textView.setTextColor(detailActivity.getColor(R.color.text_main));
                EmojiUtils.setLeftIcon(textView, R.drawable.ic_wallet, 20);
                TextView textView2 = new TextView(detailActivity);
                // The amount goes through UiHelper.formatAmount, as in the withdraw prompt, so
                // both dialogs show the item's amount the same way.
                textView2.setText("项目：" + extraItem.name + "\n金额：¥" + UiHelper.formatAmount(extraItem.amount) + "\n\n支付后计入订单分账，确认完成时一并结算给师傅。");
                textView2.setTextSize(13.0f);
                textView2.setTextColor(detailActivity.getColor(R.color.text_sub));
                textView2.setLineSpacing(3.0f, 1.0f);
                // Full width and wrapped height, with a 12dp gap above; the notice and the button
                // repeat the same pattern.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -2);
                layoutParams.topMargin = detailActivity.dpToPx(12.0f);
                textView2.setLayoutParams(layoutParams);
                TextView textView3 = new TextView(detailActivity);
                textView3.setText("当前版本暂未接入支付机构官方支付通道，无法在线支付附加服务。请等待后续版本开放，或联系客服处理，勿通过私下转账代替。");
                textView3.setTextSize(12.0f);
                textView3.setTextColor(detailActivity.getColor(R.color.cat_other));
                textView3.setLineSpacing(2.0f, 1.0f);
                LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(-1, -2);
                layoutParams2.topMargin = detailActivity.dpToPx(12.0f);
                textView3.setLayoutParams(layoutParams2);
                View viewColoredButton = detailActivity.createColoredButton("我知道了", "#6B7180", "#F2F3F7");
                LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(-1, -2);
                layoutParams3.topMargin = detailActivity.dpToPx(12.0f);
                viewColoredButton.setLayoutParams(layoutParams3);
                // The only button in the layout is wired to DialogDismissListener in mode 9 with
                // this dialog.
                viewColoredButton.setOnClickListener(new DialogDismissListener(dialog, 9));
                linearLayout.addView(textView);
                linearLayout.addView(textView2);
                linearLayout.addView(textView3);
                linearLayout.addView(viewColoredButton);
                dialog.setContentView(linearLayout);
                // getWindow can return null, so the styling is guarded. A transparent window
                // background lets the white layout act as the dialog's surface, and the window
                // spans the full width with wrapped height.
                Window window = dialog.getWindow();
                if (window != null) {
                    window.setBackgroundDrawable(new ColorDrawable(0));
                    window.setLayout(-1, -2);
                }
                dialog.show();
                return;
        }
    }
}

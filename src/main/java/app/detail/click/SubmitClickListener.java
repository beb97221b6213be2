/*
 * Checks the input of a two-field dialog on the detail screen and submits it. With K 0, in1 is the
 * new price and in2 the reason, and the result goes through submitOnce. With any other K, in1 is
 * the item name and in2 the amount; the dialog closes and a confirmation appears that runs
 * DeferredAction with K 0.
 */
package app.detail.click;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import app.support.DialogUtils;
import app.util.StringFormatter;
import com.zennerix.app.ui.detail.DetailActivity;
import app.ui.util.UiHelper;

/**
 * 弹窗“提交”按钮监听，按 K 区分：
 *   0 = 改价提交（调 submitOnce）；
 *   其他 = 附加服务提交（二次确认）。
 */
public final class SubmitClickListener implements View.OnClickListener {
    public final int K;
    public final DetailActivity activity;
    public final EditText in1, in2;
    public final Dialog dialog;

    public SubmitClickListener(DetailActivity activity, EditText in1, EditText in2, Dialog d, int K) {
        this.K = K; this.activity = activity; this.in1 = in1; this.in2 = in2; this.dialog = d;
    }

    @Override public void onClick(View v) {
        DetailActivity a = this.activity;
        switch (K) {
            case 0: { // PRICE
                double np;
                // Empty or non-numeric text makes parseDouble throw, which shows the toast.
                try { np = Double.parseDouble(in1.getText().toString().trim()); }
                catch (Exception e) { a.showToast("请输入有效金额"); return; }
                String reason = StringFormatter.textOf(in2);
                if (np <= 0) { a.showToast("改价金额需大于 0"); return; }
                // A null reward counts as 0, so any positive price is a change.
                double cur = a.order.reward != null ? a.order.reward : 0;
                // Prices within one cent count as equal. With a current price of 30, entering
                // 30.004 is rejected.
                if (Math.abs(np - cur) < 0.01) { a.showToast("新价格与当前价格相同，无需改价"); return; }
                if (reason.length() < 2 || reason.length() > 100) { a.showToast("请填写 2–100 字的改价原因"); return; }
                // The dialog goes to the callback instead of being dismissed here.
                a.submitOnce(new PriceChangeRequest(a, np, reason), new PriceChangeCallback(a, dialog), "price_change_create");
                break;
            }
            default: { // EXTRA_FEE
                String item = in1.getText().toString().trim();
                double amt;
                try { amt = Double.parseDouble(in2.getText().toString().trim()); }
                catch (Exception e) { a.showToast("请输入有效金额"); return; }
                if (item.isEmpty()) { a.showToast("请填写项目名称"); return; }
                // Only whole amounts from 1 to 200 pass. For example, 15 passes, while 15.5 fails
                // the floor check and 0 and 201 fail the range check.
                if (amt < 1 || amt > 200 || amt != Math.floor(amt)) { a.showToast("金额需为 1~200 元的整数"); return; }
                // The input dialog closes before the confirmation opens. The item travels as extra
                // and the amount as d0.
                dialog.dismiss();
                DialogUtils.showMessageDialog(a, "🧾", "提交附加服务",
                        "项目：" + item + "\n金额：¥" + UiHelper.formatAmount(amt) + "\n\n提交后用户将收到确认通知，支付成功后计入订单金额。",
                        "提交", null, false, new DeferredAction(a, item, amt, 0));
            }
        }
    }
}

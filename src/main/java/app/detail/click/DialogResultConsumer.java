/*
 * Takes a value from a dialog and continues a two-step flow chosen by which constructor built it.
 * K 0 checks a refund amount on the detail screen, then asks for an optional note. K 1 takes a
 * chosen withdrawal-method index on the wallet screen, then asks for a confirmation that runs the
 * withdrawal.
 */
package app.detail.click;

import app.support.DialogUtils;
import app.support.SelectionConsumer;
import app.ui.dispatch.BaseActivity;
import app.ui.dispatch.TextStyler;
import com.zennerix.app.ui.detail.DetailActivity;
import app.ui.util.UiHelper;
import com.zennerix.app.ui.wallet.WalletActivity;

import java.io.Serializable;
import java.util.function.Consumer;

public final class DialogResultConsumer implements Consumer {
    public final int K;
    public final BaseActivity host;
    public final double d0;
    public final Serializable payload;

    /**
     * d is the maximum refund. item is passed on unchanged to SelectionConsumer.
     */
    public DialogResultConsumer(DetailActivity a, double d, String item) { K = 0; host = a; d0 = d;    payload = item; }

    public DialogResultConsumer(WalletActivity a, String[] methods, double amount) { K = 1; host = a; payload = methods; d0 = amount; }

    @Override public void accept(Object v) {
        switch (K) {
            case 0: {
                DetailActivity a = (DetailActivity) host;
                String item = (String) payload; Double d = (Double) v;
                // A refund of zero is allowed. The 0.001 margin absorbs floating-point noise at
                // the cap, so with a cap of 50 the value 50.0005 passes but 50.01 is rejected.
                if (d < 0 || d > d0 + 0.001) { a.showToast("退款金额需在 0 ~ ¥" + UiHelper.formatAmount(d0) + " 之间"); return; }
                // 填写说明（选填）
                DialogUtils.showInputWithSuggestions(a, "补充说明（选填）", "说明取消背景与退款方案", "", null,
                        new SelectionConsumer(a, item, d, 3));
                break;
            }
            default: {
                WalletActivity a = (WalletActivity) host;
                // v is the index of the chosen entry in methods.
                String[] methods = (String[]) payload; double amount = d0; int idx = (Integer) v;
                String method = methods[idx];
                DialogUtils.showMessageDialog(a, "🏦", "确认提现 ¥" + UiHelper.formatAmount(amount) + "？",
                        TextStyler.build("收款方式：", method, "\n提交后资金暂时冻结，平台审核通过后安排打款，提交后由人工处理，预计 1-2 个工作日（以渠道实际处理为准）。"),
                        "确认提现", null, false, new DeferredAction(a, amount, method, 3));
                break;
            }
        }
    }
}

/*
 * Handles a tap on the deposit prompt's pay or refund button. It shows a confirmation dialog whose
 * confirm action is a RefundActionListener, which receives this listener's activity, completion
 * callback and prompt dialog.
 */
package app.leaderboard;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import app.support.DialogUtils;

public final class DepositClickListener implements View.OnClickListener {
    public final int mode; public final Activity activity; public final Runnable onDone; public final Dialog dialog;
    public DepositClickListener(Activity activity, Runnable onDone, Dialog dialog, int mode) { this.mode = mode; this.activity = activity; this.onDone = onDone; this.dialog = dialog; }
    // mode 0 asks to pay the deposit, any other mode asks to refund it
    @Override public void onClick(View view) {
        if (mode == 0) {
            // The pay branch gives the confirm listener mode 1, and the refund branch gives it
            // mode 0. The boolean passed to showMessageDialog is also false here and true in the
            // refund branch.
            DialogUtils.showMessageDialog(activity, "🧧", "确认缴纳保证金？", "将从钱包余额冻结应缴的保证金额度，资金仍属于你，无在途单时可随时退回。", "确认冻结缴纳", null, false, new RefundActionListener(activity, onDone, dialog, 1));
        } else {
            DialogUtils.showMessageDialog(activity, "↩️", "申请退回保证金？", "退回后保证金将恢复为钱包余额；存在进行中订单时无法退回。", "确认退回", null, true, new RefundActionListener(activity, onDone, dialog, 0));
        }
    }
}

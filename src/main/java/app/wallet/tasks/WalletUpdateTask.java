/*
 * Runnable for the UI thread that applies one background wallet load to WalletActivity. It stores
 * the balance on the activity and clears the loading overlay before looking at failure, so the
 * overlay goes away whether the load worked or not. Then it either shows the failure tip, or
 * writes the three totals into their labels and hands the transaction list to showTransactions.
 */
package app.wallet.tasks;

import android.view.ViewGroup;
import android.widget.TextView;

import com.zennerix.app.R;
import com.zennerix.app.model.Tx;
import com.zennerix.app.ui.wallet.WalletActivity;

import java.util.List;

import app.ui.util.UiHelper;

/** Shows the wallet totals loaded in the background (or why they failed) on the UI thread and removes the loading overlay. */
public final class WalletUpdateTask implements Runnable {
    public final WalletActivity activity;
    public final double balance;
    public final double escrow;
    public final double refunded;
    public final List<Tx> list;
    /** The message of a failed load, or null. */
    public final String failure;

    public WalletUpdateTask(WalletActivity activity, double balance, double escrow, double refunded, List<Tx> list, String failure) {
        this.activity = activity;
        this.balance = balance;
        this.escrow = escrow;
        this.refunded = refunded;
        this.list = list;
        this.failure = failure;
    }

    @Override
    public void run() {
        WalletActivity a = activity;
        if (a.isFinishing() || a.isDestroyed()) return;
        // The balance field is set before the failure branch, so it holds this task's value even
        // when the labels are left unchanged.
        a.balance = balance;
        if (a.loadingView != null && a.loadingView.getParent() != null) {
            ((ViewGroup) a.loadingView.getParent()).removeView(a.loadingView);
        }
        // Nulling the reference records that no overlay is up; the parent check above skips
        // removal for an overlay that was never attached.
        a.loadingView = null;
        if (failure != null) {
            UiHelper.showErrorTip(a, failure);
            return;
        }
        ((TextView) a.findViewById(R.id.amountLabel)).setText("历史余额（元） " + UiHelper.formatAmount(balance));
        ((TextView) a.findViewById(R.id.cardClientPayLabel)).setText("累计在线支付 " + UiHelper.formatCny(escrow));
        ((TextView) a.findViewById(R.id.cardRefundLabel)).setText("累计退款 " + UiHelper.formatCny(refunded));
        // Reached only on success; after a failure the list already on screen is left as it was.
        a.showTransactions(list);
    }
}

/*
 * One click handler serves several wallet-screen controls and picks its behaviour from the action
 * code given at construction. Code 0 closes the activity. Code 1 opens a quick-amount dialog whose
 * result goes to a CallbackRouter for the activity. Any other code opens a bottom sheet with day,
 * week and month tabs, which the activity's bindPeriod then fills for the day period.
 */
package app.wallet.tasks;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import app.sheet.SheetDialog;

import com.zennerix.app.R;
import com.zennerix.app.ui.wallet.WalletActivity;

import app.click.DismissClickListener;

import app.support.CallbackRouter;
import app.support.ActionClickListener;
import app.support.DialogUtils;

public final class WalletClickListener implements View.OnClickListener {
    public final int action;
    public final WalletActivity activity;

    /**
     * The constructor takes the activity first and the action code second.
     */
    public WalletClickListener(WalletActivity walletActivity, int i) {
        this.action = i;
        this.activity = walletActivity;
    }

    @Override
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                this.activity.finish();
                return;
            case 1:
                WalletActivity walletActivity = this.activity;
                DialogUtils.showQuickAmountDialog(walletActivity, "提现金额", "下一步", new CallbackRouter(4, walletActivity));
                return;
            // Every code other than 0 and 1 lands here, so 2 and 99 both open the analysis sheet.
            default:
                WalletActivity walletActivity2 = this.activity;
                final SheetDialog bottomSheetDialog = new SheetDialog(walletActivity2);
                View inflate2 = LayoutInflater.from(walletActivity2).inflate(R.layout.dialog_cash_analysis, null);
                inflate2.findViewById(R.id.btnClose).setOnClickListener(new DismissClickListener(bottomSheetDialog, 7));
                final TextView textView = (TextView) inflate2.findViewById(R.id.tabDay);
                final TextView textView2 = (TextView) inflate2.findViewById(R.id.tabWeek);
                final TextView textView3 = (TextView) inflate2.findViewById(R.id.tabMonth);
                // A single ActionClickListener serves all three tabs. It receives the week, month
                // and day views in that order, plus the sheet root.
                final ActionClickListener actionClickListener = new ActionClickListener(walletActivity2, textView2, textView3, textView, inflate2, 9);
                textView.setOnClickListener(actionClickListener);
                textView2.setOnClickListener(actionClickListener);
                textView3.setOnClickListener(actionClickListener);
                // Content is set before show(), and bindPeriod runs on the same inflated root
                // after show(), starting with today's day data.
                bottomSheetDialog.setContentView(inflate2);
                bottomSheetDialog.setOnShowListener(new ShowListener());
                bottomSheetDialog.show();
                walletActivity2.bindPeriod("day", WalletActivity.formatToday("day"), inflate2);
                return;
        }
    }
}

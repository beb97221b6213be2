/*
 * Closes the dialog it was built for when its view is clicked; action decides what else happens
 * first. Only action 0 does more: it updates the FetchState held in MainActivity.updateState
 * before dismissing. Every other action number, including values outside the listed cases, just
 * dismisses. Action and dialog are fixed at construction, so each instance serves one button of
 * one dialog.
 */
package app.click;

import android.app.Dialog;
import android.view.View;

import com.zennerix.app.ui.MainActivity;
import com.zennerix.app.ui.detail.DetailActivity;
import com.zennerix.app.ui.shop.ShopOrdersActivity;

import java.util.HashMap;

import app.order.OrderListFragment;
import app.support.FetchState;

public final class DialogDismissListener implements View.OnClickListener {
    public final int action;
    public final Dialog dialog;

    /**
     * Parameters come dialog first, then action, though the fields are declared in the other
     * order.
     */
    public DialogDismissListener(Dialog dialog, int action) {
        this.action = action;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        int action = this.action;
        Dialog dialog = this.dialog;
        switch (action) {
            case 0: {
                FetchState configProvider = MainActivity.updateState;
                int savedState = configProvider.state;
                // A positive state is copied into count; zero or a negative value leaves count as
                // it was. For example, state 3 sets count to 3, while state 0 keeps the old count.
                if (savedState > 0) {
                    configProvider.count = savedState;
                }
                // status becomes 1 whatever state held, even when count was left unchanged.
                configProvider.status = 1;
                dialog.dismiss();
                return;
            }
            // From this case on, each listed action ends by dismissing the dialog and changes
            // nothing else that this listener holds.
            case 1: {
                dialog.dismiss();
                return;
            }
            case 2:
                dialog.dismiss();
                return;
            case 3: {
                dialog.dismiss();
                return;
            }
            case 4: {
                HashMap cache = DetailActivity.cache;
                dialog.dismiss();
                return;
            }
            case 5: {
                HashMap cache = DetailActivity.cache;
                dialog.dismiss();
                return;
            }
            case 6: {
                HashMap cache = DetailActivity.cache;
                dialog.dismiss();
                return;
            }
            case 7: {
                HashMap cache = DetailActivity.cache;
                dialog.dismiss();
                return;
            }
            case 8: {
                HashMap cache = DetailActivity.cache;
                dialog.dismiss();
                return;
            }
            case 9: {
                HashMap cache = DetailActivity.cache;
                dialog.dismiss();
                return;
            }
            case 10: {
                HashMap cache = DetailActivity.cache;
                dialog.dismiss();
                return;
            }
            case 11: {
                HashMap cache = DetailActivity.cache;
                dialog.dismiss();
                return;
            }
            case 12: {
                HashMap cache = DetailActivity.cache;
                dialog.dismiss();
                return;
            }
            case 13: {
                HashMap cache = DetailActivity.cache;
                dialog.dismiss();
                return;
            }
            case 14:
                dialog.dismiss();
                return;
            case 15:
                dialog.dismiss();
                return;
            case 16:
                dialog.dismiss();
                return;
            case 17: {
                dialog.dismiss();
                return;
            }
            case 18: {
                dialog.dismiss();
                return;
            }
            case 19:
                dialog.dismiss();
                return;
            case 20: {
                int defaultMode = OrderListFragment.DEFAULT_MODE;
                dialog.dismiss();
                return;
            }
            case 21:
                dialog.dismiss();
                return;
            case 22:
                dialog.dismiss();
                return;
            case 23: {
                int defaultMode = ShopOrdersActivity.DEFAULT_MODE;
                dialog.dismiss();
                return;
            }
            // Any action number outside 0 to 23 also dismisses, so an unexpected value does not
            // leave the dialog open.
            default:
                dialog.dismiss();
                return;
        }
    }
}

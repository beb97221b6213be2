/*
 * Click listener shared by the order list's buttons, with the action code fixed when it is built.
 */
package callbacks;

import android.view.View;

import com.zennerix.app.ui.shop.ShopOrdersActivity;

/** Buttons of the delivery order list: 0 closes it, 1 loads it again. */
public final class OrdersClickListener implements View.OnClickListener {
    public final ShopOrdersActivity activity;
    public final int action;

    public OrdersClickListener(ShopOrdersActivity activity, int action) {
        this.activity = activity;
        this.action = action;
    }

    @Override
    public void onClick(View v) {
        // Any code other than 0 reloads, not just 1.
        if (action == 0) {
            activity.finish();
        } else {
            activity.loadOrders();
        }
    }
}

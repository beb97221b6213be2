package app.shop.callbacks;

import android.view.View;

import com.zennerix.app.ui.shop.ShopFoodOrdersActivity;

/**
 * Buttons of the food order screen: 0 refreshes the first page (the list fades in when it
 * arrives), 1 loads the next page.
 */
public final class LoadMoreListener implements View.OnClickListener {
    public final ShopFoodOrdersActivity activity;
    public final int action;

    public LoadMoreListener(ShopFoodOrdersActivity activity, int action) {
        this.activity = activity;
        this.action = action;
    }

    @Override
    public void onClick(View v) {
        if (action == 0) {
            activity.refreshing = true;
            activity.loadOrders(true, false);
        } else {
            activity.loadOrders(false, false);
        }
    }
}

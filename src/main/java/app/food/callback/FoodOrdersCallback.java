package app.food.callback;

import com.zennerix.app.data.Api;
import com.zennerix.app.ui.food.FoodOrdersActivity;

import app.ui.util.UiHelper;

/** Result of cancelling a food order: on success the list is reloaded to show it cancelled. */
public final class FoodOrdersCallback implements Api.Cb {
    public final FoodOrdersActivity activity;

    public FoodOrdersCallback(FoodOrdersActivity activity) {
        this.activity = activity;
    }

    @Override
    public void ok(Object result) {
        if (activity.isFinishing()) return;
        UiHelper.showErrorTip(activity, "订单已取消");
        activity.loadOrders();
    }

    @Override
    public void fail(String message) {
        if (!activity.isFinishing()) UiHelper.showErrorTip(activity, message);
    }
}

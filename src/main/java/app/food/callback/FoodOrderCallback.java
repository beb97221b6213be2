package app.food.callback;

import com.zennerix.app.data.Api;
import com.zennerix.app.ui.food.FoodOrdersActivity;

import app.ui.util.UiHelper;

/** Result of a refund request or a review sent on a food order: on success the list is reloaded. */
public final class FoodOrderCallback implements Api.Cb {
    public final FoodOrdersActivity activity;

    public FoodOrderCallback(FoodOrdersActivity activity) {
        this.activity = activity;
    }

    @Override
    public void ok(Object result) {
        if (activity.isFinishing()) return;
        UiHelper.showErrorTip(activity, "提交成功");
        activity.loadOrders();
    }

    @Override
    public void fail(String message) {
        if (!activity.isFinishing()) UiHelper.showErrorTip(activity, message);
    }
}

package callbacks;

import com.zennerix.app.data.Api;
import com.zennerix.app.ui.shop.ShopFoodOrdersActivity;

import app.ui.util.UiHelper;

/** The result of an action on a food order (accept, reject, ready, refund): tells it and reloads the list. */
public final class FoodOrderResultCallback implements Api.Cb {
    public final ShopFoodOrdersActivity activity;
    public final String successMessage;

    public FoodOrderResultCallback(ShopFoodOrdersActivity activity, String successMessage) {
        this.activity = activity;
        this.successMessage = successMessage;
    }

    @Override
    public void ok(Object result) {
        if (activity.isFinishing()) return;
        UiHelper.showErrorTip(activity, successMessage);
        activity.loadOrders(true, false);
    }

    @Override
    public void fail(String message) {
        if (!activity.isFinishing()) UiHelper.showErrorTip(activity, message);
    }
}

/*
 * Handles the settlement lookup for one food order, and opens that order's detail whatever the
 * outcome. The detail gets the settlement when there is one, or the order alone.
 */
package app.shop.callbacks;

import com.google.gson.JsonObject;
import com.zennerix.app.data.Api;
import com.zennerix.app.ui.shop.ShopFoodOrdersActivity;

import app.ui.util.UiHelper;

/**
 * Opens a food order's detail with its settlement ({"settle": {...}}). Without the settlement the
 * detail still opens, showing the order alone.
 */
public final class FoodOrderActionCallback implements Api.Cb {
    public final ShopFoodOrdersActivity activity;
    public final JsonObject order;

    public FoodOrderActionCallback(ShopFoodOrdersActivity activity, JsonObject order) {
        this.activity = activity;
        this.order = order;
    }

    @Override
    public void ok(Object result) {
        if (activity.isFinishing()) return;
        JsonObject data = (JsonObject) result;
        // A missing key, a JSON null or a non-object value all give null here. In those cases the
        // detail opens without settlement, as on failure, but with no tip.
        JsonObject settle = data != null && data.has("settle") && data.get("settle").isJsonObject()
                ? data.getAsJsonObject("settle") : null;
        ShopFoodOrdersActivity.showOrderDetail(activity, order, settle);
    }

    @Override
    public void fail(String message) {
        if (activity.isFinishing()) return;
        UiHelper.showErrorTip(activity, message);
        // The error is shown first, then the detail still opens with a null settlement.
        ShopFoodOrdersActivity.showOrderDetail(activity, order, null);
    }
}

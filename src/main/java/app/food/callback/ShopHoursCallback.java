package app.food.callback;

import com.zennerix.app.data.Api;
import com.zennerix.app.ui.food.FoodCheckoutActivity;
import com.google.gson.JsonObject;

import app.ui.util.UiHelper;

/**
 * Takes the shop's business hours and open state into the checkout. A closed shop can only take
 * reservations, so the delivery time then asks for one.
 */
public final class ShopHoursCallback implements Api.Cb {
    public final FoodCheckoutActivity activity;

    public ShopHoursCallback(FoodCheckoutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void ok(Object data) {
        if (activity.isFinishing()) return;
        JsonObject body = (JsonObject) data;
        JsonObject shop = body.has("shop") && body.get("shop").isJsonObject() ? body.getAsJsonObject("shop") : new JsonObject();
        activity.openingHours = UiHelper.optJsonArray("businessHours", shop);
        activity.deliverNow = UiHelper.optBoolean("isOpen", shop);
        if (activity.reservedTimeMillis <= 0L) {
            activity.hintView.setText(activity.deliverNow ? "立即送达" : "商家休息中，请选择预约送达时间");
        }
    }

    @Override
    public void fail(String message) {
        if (activity.isFinishing()) return;
        UiHelper.showErrorTip(activity, message);
    }
}

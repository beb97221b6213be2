package app.food.callback;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.zennerix.app.data.Api;
import com.zennerix.app.ui.food.FoodCheckoutActivity;

import java.util.ArrayList;
import java.util.concurrent.Callable;

/**
 * Creates the food order; the answer holds it under "order". The form is read when the request is
 * made, on the main thread. externalOrderNo lets the server drop a repeated submit.
 */
public final class SubmitOrderRequest implements Callable<JsonObject> {
    public final JsonObject body = new JsonObject();

    public SubmitOrderRequest(FoodCheckoutActivity activity, String receiver, String phone, String address, String note,
                              String remark, int cutleryCount, String externalOrderNo) {
        ArrayList items = activity.buildItemsPayload();
        body.addProperty("shopId", activity.shopId);
        body.add("items", new Gson().toJsonTree(items));
        body.addProperty("receiverName", receiver);
        body.addProperty("receiverPhone", phone);
        body.addProperty("address", address);
        body.addProperty("lat", activity.latitude);
        body.addProperty("lng", activity.longitude);
        body.addProperty("note", note);
        body.addProperty("remark", remark);
        body.addProperty("cutleryCount", cutleryCount);
        body.addProperty("deliverNow", activity.deliverNow);
        body.addProperty("reservedAt", activity.reservedTimeMillis);
        body.addProperty("externalOrderNo", externalOrderNo);
    }

    @Override
    public JsonObject call() {
        return Api.request("POST", "/api/food/orders", body);
    }
}

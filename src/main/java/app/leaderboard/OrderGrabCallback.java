package app.leaderboard;

import android.app.Activity;
import android.net.Uri;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.zennerix.app.data.Api;
import com.zennerix.app.model.Order;

/**
 * Result of grabbing order orderId from a list: success shows the banner (and the face-check
 * notice when the server picked this grab for a spot check); a refusal with a reason code gets
 * its dialog; a failure without one may have happened after the grab went through, so the order
 * is fetched again and GrabResultCallback tells from its accepter what happened.
 */
public final class OrderGrabCallback implements Api.Cb {
    public final Activity activity;
    public final String orderId;

    public OrderGrabCallback(Activity activity, String orderId) {
        this.activity = activity;
        this.orderId = orderId;
    }

    @Override
    public void ok(Object data) {
        JsonObject result = (JsonObject) data;
        boolean spotCheck = result.has("spotCheck") && result.get("spotCheck").getAsBoolean();
        OrderHelper.showGrabSuccess(activity, true, spotCheck);
    }

    @Override
    public void fail(String message, String code) {
        OrderHelper.showReasonDialog(activity, "抢单失败", message, code);
    }

    @Override
    public void fail(String message) {
        String id = orderId;
        Api.run(() -> new Gson().fromJson(Api.request("GET", "/api/orders/" + Uri.encode(id), null), Order.class),
                new GrabResultCallback(true, activity));
    }
}

package app.detail.click;

import android.net.Uri;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.zennerix.app.data.Api;
import com.zennerix.app.model.Order;
import com.zennerix.app.ui.detail.DetailActivity;

import java.util.function.Consumer;

/**
 * The amount entered in the add-tip dialog: the new tip total of the order, above the current tip and at most 200
 * yuan. It is sent once and the returned order is shown.
 */
public final class AddTipCallback implements Consumer<Object> {
    public final DetailActivity activity;
    public final double currentTip;

    public AddTipCallback(DetailActivity activity, double currentTip) {
        this.activity = activity;
        this.currentTip = currentTip;
    }

    @Override
    public void accept(Object value) {
        double total = ((Number) value).doubleValue();
        if (total > 200) {
            activity.showToast("小费总额最高 200 元");
            return;
        }
        if (total <= currentTip) {
            activity.showToast("小费总额需高于当前小费");
            return;
        }
        String orderId = activity.order.id;
        JsonObject body = new JsonObject();
        body.addProperty("tip", total);
        activity.submitOnce(() -> new Gson().fromJson(Api.request("POST", "/api/orders/" + Uri.encode(orderId) + "/tip", body), Order.class),
                new DetailActionCallback(activity), "tip");
    }
}

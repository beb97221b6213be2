package app.detail.click;

import android.net.Uri;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.zennerix.app.data.Api;
import com.zennerix.app.model.Order;
import com.zennerix.app.ui.detail.DetailActivity;

import java.util.concurrent.Callable;

/**
 * A worker's quote on a bidding order: the price, an optional note and the optional minutes until arrival.
 * Kind 0 quotes the order of the detail screen and gives the updated order; kind 1 quotes an order from the hall.
 */
public final class PriceRequest implements Callable<Object> {
    public final String orderId;
    public final double price;
    public final String note;
    public final Integer minutes;
    public final int kind;

    public PriceRequest(DetailActivity activity, double price, String note, Integer minutes, int kind) {
        this(activity.order, price, note, minutes, kind);
    }

    public PriceRequest(Order order, double price, String note, Integer minutes, int kind) {
        this.orderId = order.id;
        this.price = price;
        this.note = note;
        this.minutes = minutes;
        this.kind = kind;
    }

    @Override
    public Object call() {
        JsonObject body = new JsonObject();
        body.addProperty("price", price);
        body.addProperty("note", note);
        if (minutes != null) body.addProperty("arrivalMinutes", minutes);
        JsonObject answer = Api.request("POST", "/api/orders/" + Uri.encode(orderId) + "/bids", body);
        return kind == 0 ? new Gson().fromJson(answer, Order.class) : answer;
    }
}

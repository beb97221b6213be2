package app.detail.click;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.zennerix.app.data.Api;
import com.zennerix.app.model.Order;
import com.zennerix.app.ui.detail.DetailActivity;

import java.util.concurrent.Callable;

/**
 * Money requests on an order, answered with the order: the worker's extra fee item with its amount, or a new price
 * with its reason (from the worker, a request the publisher then accepts or refuses; from the publisher of an order
 * nobody has taken, the new price itself).
 */
public final class PriceChangeRequest implements Callable<Order> {
    private static final Gson GSON = new Gson();

    public final String orderId;
    public final JsonObject body = new JsonObject();
    public final String action;

    /** An extra fee: the item's name and its amount in yuan. */
    public PriceChangeRequest(DetailActivity activity, String item, double amount) {
        orderId = activity.order.id;
        action = "/extras";
        body.addProperty("name", item);
        body.addProperty("amount", amount);
    }

    /** A new price for the order, with its reason. */
    public PriceChangeRequest(DetailActivity activity, double newPrice, String reason) {
        orderId = activity.order.id;
        action = "/price-change";
        body.addProperty("amount", newPrice);
        body.addProperty("reason", reason);
    }

    @Override
    public Order call() {
        return GSON.fromJson(Api.request("POST", "/api/orders/" + orderId + action, body), Order.class);
    }
}

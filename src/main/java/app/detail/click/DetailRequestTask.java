package app.detail.click;

import android.net.Uri;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.zennerix.app.data.Api;
import com.zennerix.app.model.Order;
import com.zennerix.app.ui.detail.DetailActivity;

import java.util.concurrent.Callable;

/**
 * A request about the order of the detail screen, by kind; each gives the order as it is afterwards:
 * 0 the worker asks to give the order back (name is the reason, value the note), 1 loads the order whose id is name,
 * 2 asks what cancelling would cost now (an Api.CancelQuote), 3 agrees to and 4 refuses (value is why) the other
 * side's cancel request, 5 the worker starts the delivery after the pickup, 6 appeals the outcome of the order
 * (value is why), 7 accepts and 8 refuses (value is why) the worker's price change request whose id is name.
 */
public final class DetailRequestTask implements Callable<Object> {
    private static final Gson GSON = new Gson();

    public final String orderId;
    public final String name;
    public final String value;
    public final int kind;

    public DetailRequestTask(DetailActivity activity, String name, String value, int kind) {
        this.orderId = activity.order != null ? activity.order.id : null;
        this.name = name;
        this.value = value;
        this.kind = kind;
    }

    @Override
    public Object call() {
        String path = "/api/orders/" + Uri.encode(orderId);
        JsonObject body = new JsonObject();
        switch (kind) {
            case 0:
                body.addProperty("reason", name);
                body.addProperty("note", value);
                return post(path + "/release", body);
            case 1:
                return GSON.fromJson(Api.request("GET", "/api/orders/" + Uri.encode(name), null), Order.class);
            case 2:
                return GSON.fromJson(Api.request("GET", path + "/cancel-quote", null), Api.CancelQuote.class);
            case 3:
            case 4:
                body.addProperty("agree", kind == 3);
                body.addProperty("reason", value);
                return post(path + "/cancel/answer", body);
            case 5:
                return post(path + "/deliver", body);
            case 6:
                body.addProperty("reason", value);
                return post(path + "/appeal", body);
            default:
                body.addProperty("accept", kind == 7);
                body.addProperty("reason", value);
                return post(path + "/price-change/" + Uri.encode(name) + "/answer", body);
        }
    }

    private static Order post(String path, JsonObject body) {
        return GSON.fromJson(Api.request("POST", path, body), Order.class);
    }
}

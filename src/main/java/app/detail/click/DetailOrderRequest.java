package app.detail.click;

import android.net.Uri;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.zennerix.app.data.Api;
import com.zennerix.app.model.Invoice;
import com.zennerix.app.model.Order;
import com.zennerix.app.ui.detail.DetailActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * A request about the order of the detail screen, by kind: 1 its invoices (a List of Invoice), 2 the worker withdraws
 * the quote, 3 the service assurance ({assurance}), 5 where the worker is now, 6 the user confirms the work done,
 * 7 reloads the order, 8 the worker accepts it (an Api.AcceptResult), 9 the worker starts the service, 11 the worker
 * submits the finished work. The kinds that change the order give the order as it is afterwards.
 */
public final class DetailOrderRequest implements Callable<Object> {
    private static final Gson GSON = new Gson();

    public final String orderId;
    public final int kind;

    public DetailOrderRequest(DetailActivity activity, int kind) {
        this.orderId = activity.order.id;
        this.kind = kind;
    }

    @Override
    public Object call() {
        String path = "/api/orders/" + Uri.encode(orderId);
        switch (kind) {
            case 1: {
                JsonObject answer = Api.request("GET", path + "/invoice", null);
                List<Invoice> list = answer.has("list")
                        ? GSON.fromJson(answer.get("list"), new TypeToken<List<Invoice>>() { }.getType()) : null;
                return list != null ? list : new ArrayList<Invoice>();
            }
            case 2:
                return order("POST", path + "/bids/withdraw");
            case 3:
                return Api.request("GET", path + "/assurance", null);
            case 5:
                return Api.request("GET", path + "/worker-location", null);
            case 6:
                return order("POST", path + "/confirm");
            case 7:
                return order("GET", path);
            case 8:
                return GSON.fromJson(Api.request("POST", path + "/accept", new JsonObject()), Api.AcceptResult.class);
            case 9:
                return order("POST", path + "/start");
            case 11:
                return order("POST", path + "/finish");
            default:
                throw new IllegalArgumentException("unknown kind " + kind);
        }
    }

    private static Order order(String method, String path) {
        return GSON.fromJson(Api.request(method, path, "GET".equals(method) ? null : new JsonObject()), Order.class);
    }
}

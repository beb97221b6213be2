package app.grab;

import android.net.Uri;

import com.google.gson.Gson;
import com.zennerix.app.data.Api;
import com.zennerix.app.model.Order;

import java.util.concurrent.Callable;

/**
 * One call on an order, by kind: 0, 1 and 2 submit the worker's finished work (from the hall, the
 * accepted list, and its confirm step) and return the updated Order; 4 urges the worker of a
 * shop's delivery order.
 */
public final class OrderCallable implements Callable<Object> {
    public final Order order;
    public final int kind;

    public OrderCallable(Order order, int kind) {
        this.order = order;
        this.kind = kind;
    }

    @Override
    public Object call() throws Exception {
        switch (kind) {
            case 0:
            case 1:
            case 2:
                return new Gson().fromJson(Api.request("POST", "/api/orders/" + Uri.encode(order.id) + "/finish", null), Order.class);
            case 4:
                return Api.merchant("POST", "/orders/" + Uri.encode(order.id) + "/urge", null);
            default:
                throw new IllegalArgumentException("unknown request " + kind);
        }
    }
}

package app.click;

import com.google.gson.JsonObject;
import com.zennerix.app.data.Api;

import java.util.concurrent.Callable;

/**
 * A backend call with two texts, by kind: 2 cancels a food order (id, reason), 3 appeals a
 * worker penalty (id, reason), 8 loads the wallet figures of a period (granularity, period).
 */
public final class CancelOrderRequest implements Callable<Object> {
    public final String first;
    public final String second;
    public final int kind;

    public CancelOrderRequest(String first, String second, int kind) {
        this.first = first;
        this.second = second;
        this.kind = kind;
    }

    @Override
    public Object call() throws Exception {
        switch (kind) {
            case 2:
                return Api.request("POST", "/api/food/orders/" + first + "/cancel", reason());
            case 3:
                return Api.request("POST", "/api/worker/punishments/" + first + "/appeal", reason());
            case 8:
                return Api.request("GET", "/api/wallet/stats?granularity=" + first + "&period=" + second, null);
            default:
                throw new IllegalArgumentException("unknown request " + kind);
        }
    }

    private JsonObject reason() {
        JsonObject body = new JsonObject();
        body.addProperty("reason", second);
        return body;
    }
}

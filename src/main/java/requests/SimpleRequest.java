package requests;

import com.google.gson.JsonObject;
import com.zennerix.app.data.Api;

import java.util.concurrent.Callable;

/**
 * Loads the places of the user's earlier orders for the publish form's address records:
 * {from: [place], to: [place]}, each place {text, lat, lng, contact, phone}.
 */
public final class SimpleRequest implements Callable<JsonObject> {
    public final int kind;

    public SimpleRequest(int kind) {
        this.kind = kind;
    }

    @Override
    public JsonObject call() {
        return Api.request("GET", "/api/orders/recent-places", null);
    }
}

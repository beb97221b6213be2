package app.groupbuy;

import com.google.gson.JsonObject;
import com.zennerix.app.data.Api;

import java.util.concurrent.Callable;

/**
 * A backend call about one item (its "id" is read from the JSON), by kind: 1 buys a shop item
 * with the wallet balance, 2 loads a shop food order's details, 4 deletes a menu product, 5
 * deletes a quick-reply phrase.
 */
public final class ApiRequestWithCount implements Callable<Object> {
    public final JsonObject item;
    public final int kind;

    public ApiRequestWithCount(JsonObject item, int kind) {
        this.item = item;
        this.kind = kind;
    }

    @Override
    public Object call() throws Exception {
        String id = item.has("id") && !item.get("id").isJsonNull() ? item.get("id").getAsString() : "";
        switch (kind) {
            case 1:
                return Api.request("POST", "/api/shop/items/" + id + "/buy", null);
            case 2:
                return Api.merchant("GET", "/orders/" + id, null);
            case 4:
                return Api.merchant("DELETE", "/products/" + id, null);
            case 5:
                return Api.merchant("DELETE", "/phrases/" + id, null);
            default:
                throw new IllegalArgumentException("unknown request " + kind);
        }
    }
}

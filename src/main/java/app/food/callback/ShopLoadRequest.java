package app.food.callback;

import android.net.Uri;

import com.google.gson.JsonObject;
import com.zennerix.app.data.Api;
import com.zennerix.app.ui.food.FoodShopActivity;

import java.util.concurrent.Callable;

/**
 * Loads a shop's page, {shop, groups: [{name, items}], signature: [item]}. kind 1 first flips the
 * shop's favourite state, then loads the page, so the answer shows the new state.
 */
public final class ShopLoadRequest implements Callable<JsonObject> {
    public final String shopId;
    public final boolean favorite;
    public final int kind;

    public ShopLoadRequest(FoodShopActivity activity, int kind) {
        this.shopId = activity.shopId;
        this.favorite = activity.favorite;
        this.kind = kind;
    }

    @Override
    public JsonObject call() {
        String path = "/api/food/shops/" + Uri.encode(shopId);
        if (kind == 1) {
            JsonObject body = new JsonObject();
            body.addProperty("favorite", !favorite);
            Api.request("POST", path + "/favorite", body);
        }
        return Api.request("GET", path, null);
    }
}

package app.support;

import android.content.Context;
import android.net.Uri;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.zennerix.app.data.Api;
import com.zennerix.app.model.Bid;
import com.zennerix.app.model.Order;
import com.zennerix.app.ui.detail.DetailActivity;
import com.zennerix.app.ui.food.FoodCheckoutActivity;
import com.zennerix.app.ui.hall.GrabSettingsActivity;

import java.util.concurrent.Callable;

/**
 * A backend call for a screen and one value, by kind:
 * 0 checks a six-digit code through the screen (a CodeVerifier);
 * 2 picks a bid for the detail screen's order (answered with the Order), 4 withdraws one of its materials, 5 withdraws
 * one of its extra items (the worker's payment requests);
 * 6 quotes the delivery of the food checkout to an address;
 * 7 saves the grab settings of its screen with the chosen service types (the value);
 * 9 uploads a new avatar, 16 a store certificate image (both give the stored url).
 * With the detail screen and a text: kind 0 reports a problem with its order (the text is the
 * reason), kind 5 checks the order's completion code.
 */
public final class OrderRequest implements Callable<Object> {
    public final int kind;
    public final Object screen;
    public final Object value;
    /** Values read from the screen when the request is made (kinds 6 and 7). */
    private final JsonObject body;

    public OrderRequest(int kind, Object screen, Object value) {
        this.kind = kind;
        this.screen = screen;
        this.value = value;
        if (kind == 6) {
            FoodCheckoutActivity a = (FoodCheckoutActivity) screen;
            JsonObject b = new JsonObject();
            b.addProperty("shopId", a.shopId);
            b.addProperty("address", (String) value);
            b.addProperty("lat", a.latitude);
            b.addProperty("lng", a.longitude);
            b.add("items", new Gson().toJsonTree(a.buildItemsPayload()));
            body = b;
        } else if (kind == 7) {
            GrabSettingsActivity a = (GrabSettingsActivity) screen;
            JsonObject b = new JsonObject();
            b.add("cats", new Gson().toJsonTree(value));
            b.addProperty("minPrice", a.minPrice);
            b.addProperty("maxPrice", a.maxPrice);
            b.addProperty("maxDistance", a.maxDistance);
            b.addProperty("onlyBooked", a.onlyBooked);
            JsonObject home = new JsonObject();
            home.addProperty("lat", a.latitude);
            home.addProperty("lng", a.longitude);
            b.add("home", home);
            body = b;
        } else {
            body = null;
        }
    }

    /** A request about the detail screen's order with a text (see the kinds above); kept apart from the others as 100 + kind. */
    public OrderRequest(DetailActivity activity, String text, int kind) {
        this.kind = 100 + kind;
        this.screen = activity;
        this.value = text;
        this.body = null;
    }

    @Override
    public Object call() throws Exception {
        switch (kind) {
            case 0:
                return ((CodeVerifier) screen).verifyCode((String) value);
            case 2: {
                Order order = ((DetailActivity) screen).order;
                return new Gson().fromJson(Api.request("POST", "/api/orders/" + order.id + "/bids/" + ((Bid) value).id + "/select", null), Order.class);
            }
            case 4: {
                Order order = ((DetailActivity) screen).order;
                return Api.request("POST", "/api/orders/" + order.id + "/materials/" + ((Order.Material) value).id + "/withdraw", null);
            }
            case 5: {
                Order order = ((DetailActivity) screen).order;
                return Api.request("POST", "/api/orders/" + order.id + "/extras/" + ((Order.ExtraItem) value).id + "/withdraw", null);
            }
            case 6:
                return Api.request("POST", "/api/food/quote", body);
            case 7:
                return Api.request("PUT", "/api/worker/filters", body);
            case 9: {
                String url = upload((Context) null, "avatar");
                JsonObject b = new JsonObject();
                b.addProperty("avatar", url);
                Api.request("PUT", "/api/me", b);
                return url;
            }
            case 16:
                return upload((Context) screen, "store");
            case 105:
                return Api.verifyDoneCode(((DetailActivity) screen).order.id, (String) value);
            default: {
                JsonObject b = new JsonObject();
                b.addProperty("reason", (String) value);
                return Api.request("POST", "/api/orders/" + ((DetailActivity) screen).order.id + "/report", b);
            }
        }
    }

    /** Uploads the picked image; context null means the screen is a fragment. */
    private String upload(Context context, String channel) {
        Context ctx = context != null ? context : ((androidx.fragment.app.Fragment) screen).requireContext();
        return Api.uploadOnboardingDocument(ctx, (Uri) value, channel, channel, "uploaded");
    }
}

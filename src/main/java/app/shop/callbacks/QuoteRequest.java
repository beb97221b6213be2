/*
 * call builds the body only from values captured at construction, so a quote reflects the form as
 * it was when the request was made, even if fields change before it runs. The activity is kept but
 * not sent.
 */
package app.shop.callbacks;

import com.google.gson.JsonObject;
import com.zennerix.app.data.Api;
import com.zennerix.app.ui.shop.ShopCreateOrderActivity;

import java.util.concurrent.Callable;

/**
 * Asks the backend for the delivery fee from the store's pickup point to the typed address.
 * Answers {price, distanceKm, hint?}.
 */
public final class QuoteRequest implements Callable<JsonObject> {
    public final ShopCreateOrderActivity activity;
    public final String pickupAddress;
    public final String address;
    public final String city;
    /**
     * Sent as weightKg, so the number is read as kilograms.
     */
    public final double weight;
    /**
     * lat and lng are sent as pickLat and pickLng: the pickup point's coordinates, not those of
     * the delivery address.
     */
    public final double lat;
    public final double lng;

    public QuoteRequest(ShopCreateOrderActivity activity, String pickupAddress, String address, String city,
            double weight, double lat, double lng) {
        this.activity = activity;
        this.pickupAddress = pickupAddress;
        this.address = address;
        this.city = city;
        this.weight = weight;
        this.lat = lat;
        this.lng = lng;
    }

    @Override
    public JsonObject call() {
        JsonObject body = new JsonObject();
        body.addProperty("pickupAddress", pickupAddress);
        body.addProperty("address", address);
        body.addProperty("city", city);
        body.addProperty("weightKg", weight);
        body.addProperty("pickLat", lat);
        body.addProperty("pickLng", lng);
        return Api.merchant("POST", "/delivery-orders/quote", body);
    }
}

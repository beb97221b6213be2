/*
 * Builds the JSON body for a new merchant delivery order from the values fixed at construction.
 * call() then posts it to the delivery-orders endpoint and waits for the reply. It returns the
 * order parsed from the reply's "order" object, so call() does network work and belongs off the
 * main thread.
 */
package app.shop.callbacks;

import com.zennerix.app.data.Api;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.concurrent.Callable;

import app.leaderboard.OrderHelper;

/**
 * Creates a merchant delivery order from the order form: receiver, address, weight, description,
 * the pickup point and the chosen products. requestKey makes a repeated submit of the same contents
 * create the order once. Yields the created order.
 */
public final class CreateOrderRequest implements Callable<Object> {
    public final String name;
    public final String phone;
    public final String address;
    public final double weight;
    public final String description;
    public final String requestKey;
    public final String note;
    public final double lat;
    public final double lng;
    /**
     * Raw List; Gson serializes whatever elements it holds into a JSON array.
     */
    public final List productIds;

    public CreateOrderRequest(String name, String phone, String address, double weight, String description,
            String requestKey, String note, double lat, double lng, List productIds) {
        this.name = name;
        this.phone = phone;
        this.address = address;
        this.weight = weight;
        this.description = description;
        this.requestKey = requestKey;
        this.note = note;
        this.lat = lat;
        this.lng = lng;
        this.productIds = productIds;
    }

    @Override
    public Object call() {
        JsonObject body = new JsonObject();
        // Gson's addProperty stores a null string as JSON null rather than leaving the key out.
        body.addProperty("receiverName", name);
        body.addProperty("receiverPhone", phone);
        body.addProperty("address", address);
        // The weight is sent as a number under weightKg.
        body.addProperty("weightKg", weight);
        body.addProperty("description", description);
        // Sent with every submit; equal keys on repeated submits let the server recognize the same
        // order.
        body.addProperty("requestKey", requestKey);
        body.addProperty("note", note);
        // lat and lng are sent as the pickup coordinates.
        body.addProperty("pickLat", lat);
        body.addProperty("pickLng", lng);
        body.add("productIds", new Gson().toJsonTree(productIds));
        JsonObject result = Api.merchant("POST", "/delivery-orders", body);
        return OrderHelper.parseOrder(result.getAsJsonObject("order"));
    }
}

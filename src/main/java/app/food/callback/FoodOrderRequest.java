/*
 * Builds the JSON body of an order review and posts it when called. The constructor only stores
 * the values, so the request runs on whichever thread calls call(), and the parsed answer is
 * returned.
 */
package app.food.callback;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.zennerix.app.data.Api;

import java.util.List;
import java.util.concurrent.Callable;

/** Sends the customer's review of a food order: star rating, comment and chosen tags. */
public final class FoodOrderRequest implements Callable<JsonObject> {
    public final String orderId;
    public final int rating;
    public final String text;
    public final List<String> tags;

    public FoodOrderRequest(String orderId, int rating, String text, List<String> tags) {
        this.orderId = orderId;
        this.rating = rating;
        this.text = text;
        this.tags = tags;
    }

    @Override
    public JsonObject call() {
        JsonObject body = new JsonObject();
        body.addProperty("rating", rating);
        // Gson turns the tag list into a JSON array, for example ["fast","hot"]; a null list
        // becomes JSON null.
        body.add("tags", new Gson().toJsonTree(tags));
        body.addProperty("text", text);
        return Api.request("POST", "/api/orders/" + orderId + "/review", body);
    }
}

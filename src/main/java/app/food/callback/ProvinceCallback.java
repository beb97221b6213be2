package app.food.callback;

import android.widget.EditText;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zennerix.app.data.Api;
import com.zennerix.app.ui.food.FoodCheckoutActivity;

import app.util.StringFormatter;

/**
 * Fills the checkout's receiver, phone and address from the first saved address, leaving any field
 * the user has already typed in, and asks for a new quote. Without saved addresses, or when the
 * list cannot be loaded, the form stays as it is.
 */
public final class ProvinceCallback implements Api.Cb {
    public final FoodCheckoutActivity activity;

    public ProvinceCallback(FoodCheckoutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void ok(Object result) {
        FoodCheckoutActivity a = activity;
        if (a.isFinishing()) return;
        JsonObject data = (JsonObject) result;
        JsonArray list = data.has("list") && data.get("list").isJsonArray() ? data.getAsJsonArray("list") : new JsonArray();
        if (list.size() == 0 || !list.get(0).isJsonObject()) return;
        JsonObject address = list.get(0).getAsJsonObject();
        fill(a.receiverNameInput, address.get("name"));
        fill(a.phoneInput, address.get("phone"));
        fill(a.addressInput, address.get("detail"));
        a.refreshQuote();
    }

    static void fill(EditText input, JsonElement value) {
        if (input != null && value != null && !value.isJsonNull() && StringFormatter.textOf(input).isEmpty()) {
            input.setText(value.getAsString());
        }
    }

    @Override
    public void fail(String message) {
        // The user fills in the address by hand.
    }
}

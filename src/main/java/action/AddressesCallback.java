/*
 * Fills the address list from a load result: success rebuilds pendingItems from the list array,
 * and failure keeps the old items and shows the message.
 */
package action;

import android.view.View;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zennerix.app.data.Api;
import com.zennerix.app.ui.address.AddressesActivity;

import app.ui.util.UiHelper;

/** Shows the saved addresses ({list: [address]}), or the empty view when there are none or the load failed. */
public final class AddressesCallback implements Api.Cb {
    public final AddressesActivity activity;

    public AddressesCallback(AddressesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void ok(Object data) {
        AddressesActivity a = activity;
        // Both paths stop once the activity is finishing, so a closing screen's views are left
        // untouched.
        if (a.isFinishing()) {
            return;
        }
        JsonObject result = (JsonObject) data;
        a.progressBar.setVisibility(View.GONE);
        // Cleared first, so a response with no list array, or with only non-object entries, shows
        // the empty view.
        a.pendingItems.clear();
        if (result.has("list") && result.get("list").isJsonArray()) {
            for (JsonElement element : result.getAsJsonArray("list")) {
                if (element.isJsonObject()) {
                    a.pendingItems.add(element.getAsJsonObject());
                }
            }
        }
        a.adapter.notifyDataSetChanged();
        a.emptyView.setVisibility(a.pendingItems.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void fail(String message) {
        AddressesActivity a = activity;
        if (a.isFinishing()) {
            return;
        }
        a.progressBar.setVisibility(View.GONE);
        // Earlier rows stay, so the empty view shows only if none were loaded before.
        a.emptyView.setVisibility(a.pendingItems.isEmpty() ? View.VISIBLE : View.GONE);
        UiHelper.showErrorTip(a, message);
    }
}

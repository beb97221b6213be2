package app.action;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.google.gson.JsonObject;
import com.zennerix.app.ui.address.AddressesActivity;

import app.scroll.TypedAdapter;

/**
 * A saved address row, by kind: 0 its edit button opens the edit dialog; 1 a tap on the row picks
 * the address when the list was opened to pick one (it goes back as the "place" extra: text,
 * lat, lng, contact, phone), and otherwise also opens the edit dialog.
 */
public final class AddressClickListener implements View.OnClickListener {
    public final TypedAdapter adapter;
    public final JsonObject address;
    public final int kind;

    public AddressClickListener(TypedAdapter adapter, JsonObject address, int kind) {
        this.adapter = adapter;
        this.address = address;
        this.kind = kind;
    }

    @Override
    public void onClick(View v) {
        AddressesActivity activity = (AddressesActivity) adapter.host;
        if (kind == 1 && activity.pickMode) {
            JsonObject place = new JsonObject();
            place.addProperty("text", AddressesActivity.optString("detail", address));
            place.addProperty("lat", AddressesActivity.optDouble("lat", address));
            place.addProperty("lng", AddressesActivity.optDouble("lng", address));
            place.addProperty("contact", AddressesActivity.optString("name", address));
            place.addProperty("phone", AddressesActivity.optString("phone", address));
            activity.setResult(Activity.RESULT_OK, new Intent().putExtra("place", place.toString()));
            activity.finish();
            return;
        }
        activity.showEditDialog(address);
    }
}

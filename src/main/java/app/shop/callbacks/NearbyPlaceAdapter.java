/*
 * Rows are built in code with no layout file: a vertical LinearLayout whose first child is the
 * name line and second the address line, and binding reaches them by child index.
 */
package app.shop.callbacks;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.zennerix.app.ui.shop.ShopCreateOrderActivity;

import app.ui.util.UiHelper;

/**
 * The list of places near the spot looked up (lat, lng) in the delivery address sheet: each row
 * shows the place's name and address; a tap puts them in the address field and closes the sheet.
 */
public final class NearbyPlaceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final ShopCreateOrderActivity activity;
    public final JsonArray places;
    public final BottomSheetDialog sheet;
    public final double lat;
    public final double lng;

    public NearbyPlaceAdapter(ShopCreateOrderActivity activity, JsonArray places, BottomSheetDialog sheet, double lat, double lng) {
        this.activity = activity;
        this.places = places;
        this.sheet = sheet;
        this.lat = lat;
        this.lng = lng;
    }

    @Override
    public int getItemCount() {
        return places.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LinearLayout row = new LinearLayout(activity);
        row.setOrientation(LinearLayout.VERTICAL);
        int pad = UiHelper.dpToPxInt(activity, 14);
        row.setPadding(pad, pad, pad, pad);
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT: full width, and as tall as the two lines.
        row.setLayoutParams(new RecyclerView.LayoutParams(-1, -2));
        row.addView(UiHelper.createBoldText(activity, "", 14f));
        row.addView(UiHelper.createText(activity, "", 12f, 0xFF767E94));
        // An anonymous subclass because RecyclerView.ViewHolder is abstract; it needs no fields,
        // since binding finds the views by index.
        return new RecyclerView.ViewHolder(row) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        JsonObject place = places.get(position).getAsJsonObject();
        String name = UiHelper.optString("name", place);
        String address = UiHelper.optString("address", place);
        LinearLayout row = (LinearLayout) holder.itemView;
        ((TextView) row.getChildAt(0)).setText(name);
        ((TextView) row.getChildAt(1)).setText(address);
        // A place without an address hides the second line rather than leaving an empty gap.
        row.getChildAt(1).setVisibility(address.isEmpty() ? View.GONE : View.VISIBLE);
        row.setOnClickListener(v -> {
            // The name alone when there is no address or the address already contains it,
            // otherwise address then name with no separator; e.g. address "Main St 5" and name
            // "Cafe" give "Main St 5Cafe".
            String text = address.isEmpty() || address.contains(name) ? name : address + name;
            activity.addressInput.setText(text);
            // Puts the cursor at the end so typing continues after the filled text.
            activity.addressInput.setSelection(activity.addressInput.getText().length());
            sheet.dismiss();
        });
    }
}

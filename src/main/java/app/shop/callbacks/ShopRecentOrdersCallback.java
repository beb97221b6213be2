/*
 * An Api callback for the home screen that rebuilds the recent food order box on each response. It
 * writes into the activity's recentOrdersList, and both outcomes leave it alone when the activity
 * is finishing or the box is null.
 */
package app.shop.callbacks;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.zennerix.app.data.Api;
import com.zennerix.app.ui.shop.ShopHomeActivity;

import app.ui.util.UiHelper;

/**
 * Lists the shop's latest food orders ({"list": [...]}) under the home screen's delivery orders, at
 * most three; tapping one opens the food order screen.
 */
public final class ShopRecentOrdersCallback implements Api.Cb {
    public final ShopHomeActivity activity;

    public ShopRecentOrdersCallback(ShopHomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void ok(Object result) {
        ShopHomeActivity a = activity;
        // The box can be null, and then there is nowhere to draw.
        if (a.isFinishing() || a.recentOrdersList == null) return;
        LinearLayout box = a.recentOrdersList;
        // The box is cleared before parsing, so a reload never stacks rows on earlier ones. An
        // empty list leaves the box empty, with no title.
        box.removeAllViews();
        JsonArray list = UiHelper.optJsonArray("list", (JsonObject) result);
        if (list.size() == 0) return;
        box.addView(UiHelper.createTitle(a, "最新外卖订单"));
        int shown = 0;
        // shown counts only the rows actually added, so entries that are not objects are skipped
        // without using up one of the three slots.
        for (int i = 0; i < list.size() && shown < 3; i++) {
            if (!list.get(i).isJsonObject()) continue;
            JsonObject order = list.get(i).getAsJsonObject();
            String id = UiHelper.optString("id", order);
            // Keeps the last 8 characters. For example, the 12-character id abcd12345678 becomes
            // 12345678. Ids of 8 characters or fewer are shown whole.
            String shortId = id.length() > 8 ? id.substring(id.length() - 8) : id;
            TextView row = UiHelper.createText(a, "#" + shortId + "  " + UiHelper.optString("itemsText", order)
                    + " · " + UiHelper.formatCny(UiHelper.optDouble("payable", order)), 13, 0xFF1A1D29);
            row.setMaxLines(2);
            row.setPadding(0, a.dpToPx(10), 0, a.dpToPx(10));
            // Every row gets the same listener target, so a tap does not depend on which order was
            // tapped.
            row.setOnClickListener(new HomeMenuClickListener(a, 2));
            box.addView(row);
            shown++;
        }
    }

    @Override
    public void fail(String message) {
        // Rows of an earlier load are not left standing as if they were current.
        if (!activity.isFinishing() && activity.recentOrdersList != null) activity.recentOrdersList.removeAllViews();
    }
}

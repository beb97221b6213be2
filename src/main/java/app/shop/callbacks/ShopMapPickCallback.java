/*
 * Handles the nearby-place lookup started from ShopProfileActivity's map-pick button. Both
 * outcomes re-enable saveView and restore its label. After that it shows an error tip, or opens a
 * SheetDialog listing up to ten nearby places inside a ScrollView. Tapping a place hands the name,
 * the sheet and code 15 to ActionClickListener.
 */
package app.shop.callbacks;

import android.graphics.Typeface;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zennerix.app.R;
import com.zennerix.app.data.Api;
import com.zennerix.app.ui.shop.ShopProfileActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import app.action.ActionClickListener;
import app.util.StringFormatter;
import app.sheet.SheetDialog;
import app.ui.util.UiHelper;

public final class ShopMapPickCallback implements Api.Cb {
    public final ShopProfileActivity activity;

    public ShopMapPickCallback(ShopProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void fail(String message) {
        ShopProfileActivity profile = this.activity;
        if (!profile.isFinishing()) {
            // The button is reset on failure too, so the user can start the lookup again.
            profile.saveView.setEnabled(true);
            profile.saveView.setText("地图选点");
            UiHelper.showErrorTip(profile, message);
        }
    }

    @Override
    public final void ok(Object result) {
        JsonObject data = (JsonObject) result;
        ShopProfileActivity profile = this.activity;
        if (!profile.isFinishing()) {
            profile.saveView.setEnabled(true);
            profile.saveView.setText("地图选点");
            // A null response or a missing or non-array "list" becomes an empty array, which takes
            // the not-found tip path.
            JsonArray list = (data != null && data.has("list") && data.get("list").isJsonArray())
                    ? data.getAsJsonArray("list") : new JsonArray();
            if (list.size() == 0) {
                UiHelper.showErrorTip(profile, "附近未找到地点，请手动填写地址");
            } else {
                SheetDialog sheet = new SheetDialog(profile);
                ScrollView scroll = new ScrollView(profile);
                LinearLayout container = new LinearLayout(profile);
                container.setOrientation(1);
                // Padding values go through dpToPx, so the spacing is in density-independent
                // pixels.
                container.setPadding(profile.dpToPx(18), profile.dpToPx(16), profile.dpToPx(18), profile.dpToPx(12));
                scroll.addView(container);
                TextView title = new TextView(profile);
                title.setText("选择门店所在地点");
                title.setTextSize(17.0F);
                title.setTextColor(profile.getColor(R.color.bxm_text_strong));
                title.setTypeface(Typeface.DEFAULT_BOLD);
                container.addView(title);
                TextView hint = new TextView(profile);
                hint.setText("\u70b9\u51fb\u5730\u70b9\u56de\u586b\u5730\u5740\uff0c\u8fd4\u56de\u540e\u518d\u8865\u95e8\u724c\u53f7\u3001\u697c\u5c42\u6216\u95e8\u5934\u4f4d\u7f6e");
                hint.setTextSize(12.0F);
                hint.setTextColor(profile.getColor(R.color.bxm_text_muted));
                hint.setPadding(0, profile.dpToPx(4), 0, profile.dpToPx(10));
                container.addView(hint);
                // The limit of ten counts array indices, not rows shown. Entries skipped for being
                // non-objects or for having empty names still use up places, so fewer than ten
                // rows can appear.
                for (int i = 0; i < list.size() && i < 10; i++) {
                    if (list.get(i).isJsonObject()) {
                        JsonObject poi = list.get(i).getAsJsonObject();
                        String name = ShopProfileActivity.readString("name", poi);
                        if (!name.isEmpty()) {
                            int dist = 0;
                            try {
                                // A missing, null or unparsable dist becomes 0, and 0 or less adds
                                // no distance line. Example: dist 350 gives the name, then a
                                // second line "约 350 米".
                                dist = (poi.has("dist") && !poi.get("dist").isJsonNull())
                                        ? poi.get("dist").getAsInt() : 0;
                            } catch (Exception e) {
                            }
                            String detail = dist > 0 ? StringFormatter.join("\n约 ", dist, " 米") : "";
                            TextView item = new TextView(profile);
                            item.setText(StringFormatter.newBuilder(name).append(detail).toString());
                            item.setTextSize(14.0F);
                            item.setTextColor(profile.getColor(R.color.bxm_text_strong));
                            // Gravity 16 is CENTER_VERTICAL.
                            item.setGravity(16);
                            item.setLineSpacing(0.0F, 1.15F);
                            item.setPadding(profile.dpToPx(12), profile.dpToPx(12), profile.dpToPx(12), profile.dpToPx(12));
                            item.setBackgroundResource(R.drawable.bxm_form_bg);
                            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-1, -2);
                            lp.bottomMargin = profile.dpToPx(8);
                            container.addView(item, lp);
                            item.setOnClickListener(new ActionClickListener(profile, name, sheet, 15));
                        }
                    }
                }
                // The content is set after the loop, so every row is in place before the sheet is
                // shown.
                sheet.setContentView(scroll);
                sheet.show();
            }
        }
    }
}

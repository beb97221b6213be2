/*
 * Handles the reply to a nearby-places lookup on the order form. On success it copies the returned
 * city into the activity's extraNote and opens a bottom sheet that lists the places. Otherwise it
 * writes a hint into freightHint asking the user to type the address by hand. The coordinates
 * given at construction are not used here; they go to NearbyPlaceAdapter together with the sheet.
 * Both ok and fail do nothing if the activity is finishing.
 */
package app.shop.callbacks;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zennerix.app.R;
import com.zennerix.app.data.Api;
import com.zennerix.app.ui.shop.ShopCreateOrderActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import app.support.EmojiUtils;

public final class NearbyLocationCallback implements Api.Cb {

    public final ShopCreateOrderActivity activity;
    public final double lat;
    public final double lng;

    public NearbyLocationCallback(ShopCreateOrderActivity shopCreateOrderActivity, double lat, double lng) {
        this.activity = shopCreateOrderActivity;
        this.lat = lat;
        this.lng = lng;
    }

    @Override // com.zennerix.app.data.Api.Cb
    public final void ok(Object obj) {
        JsonArray asJsonArray;
        JsonObject jsonObject = (JsonObject) obj;
        ShopCreateOrderActivity shopCreateOrderActivity = this.activity;
        // Skipping a finishing activity keeps this callback from touching its views or showing a
        // dialog on a window that is going away.
        if (shopCreateOrderActivity.isFinishing()) return;
        // A null body, a missing "ok" field and a false "ok" are all treated as failure and get
        // the same hint that fail shows.
        if (jsonObject == null || !jsonObject.has("ok") || !jsonObject.get("ok").getAsBoolean()) {
            shopCreateOrderActivity.freightHint.setText("附近地点获取失败，请直接填写详细地址");
            return;
        }
        // extraNote is only overwritten when "city" is present and not JSON null; otherwise it
        // keeps its previous value.
        if (jsonObject.has("city") && !jsonObject.get("city").isJsonNull()) {
            shopCreateOrderActivity.extraNote = jsonObject.get("city").getAsString();
        }
        // A missing or non-array "list" is replaced by an empty array, so it ends in the "nothing
        // found" hint below instead of throwing.
        if (jsonObject.has("list") && jsonObject.get("list").isJsonArray()) {
            asJsonArray = jsonObject.getAsJsonArray("list");
        } else {
            asJsonArray = new JsonArray();
        }
        if (asJsonArray.size() == 0) {
            shopCreateOrderActivity.freightHint.setText("未找到附近地点，请手动填写详细地址");
            return;
        }
        BottomSheetDialog sheet = new BottomSheetDialog(shopCreateOrderActivity);
        View sheetView = LayoutInflater.from(shopCreateOrderActivity).inflate(R.layout.sheet_addr_pick, null);
        TextView sheetTitle = (TextView) sheetView.findViewById(R.id.tv_sheet_title);
        sheetTitle.setText("选择送达地点");
        EmojiUtils.setLeftIcon(sheetTitle, R.drawable.ic_capsule_map_pin, 22);
        ((TextView) sheetView.findViewById(R.id.tv_sheet_desc)).setText("选择小区、楼栋或地标，返回后可继续补充门牌");
        RecyclerView picker = (RecyclerView) sheetView.findViewById(R.id.rv_addr_pick);
        // The list height is fixed at 62% of the screen, for example 1240 px on a 2000 px screen,
        // so long results scroll inside the sheet.
        picker.getLayoutParams().height = (int) (shopCreateOrderActivity.getResources().getDisplayMetrics().heightPixels * 0.62f);
        picker.setLayoutManager(new LinearLayoutManager(shopCreateOrderActivity));
        picker.setAdapter(new NearbyPlaceAdapter(shopCreateOrderActivity, asJsonArray, sheet, this.lat, this.lng));
        sheet.setContentView(sheetView);
        sheet.show();
    }

    @Override // com.zennerix.app.data.Api.Cb
    public final void fail(String message) {
        ShopCreateOrderActivity shopCreateOrderActivity = this.activity;
        if (shopCreateOrderActivity.isFinishing()) return;
        shopCreateOrderActivity.freightHint.setText("附近地点获取失败，请直接填写详细地址");
    }
}

package app.shop.callbacks;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zennerix.app.data.Api;
import com.zennerix.app.ui.shop.ShopCreateOrderActivity;

import app.ui.util.UiHelper;

/**
 * Loads the order form's pickup point and product choices from the shop profile, {"profile":
 * {shopName, address, city, lat, lng}, "products": [...]}. The shop's address is the pickup address
 * every quote is made from; without one, submit stays a retry of this load.
 */
public final class ShopInfoCallback implements Api.Cb {
    public final ShopCreateOrderActivity activity;

    public ShopInfoCallback(ShopCreateOrderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void ok(Object result) {
        ShopCreateOrderActivity a = activity;
        if (a.isFinishing()) return;
        JsonObject data = (JsonObject) result;
        JsonObject shop = data != null && data.has("profile") && data.get("profile").isJsonObject()
                ? data.getAsJsonObject("profile") : null;
        if (shop == null || ShopCreateOrderActivity.optString("address", shop).isEmpty()) {
            showRetry("门店地址未设置，点此重试");
            UiHelper.showErrorTip(a, "请先在「门店档案」填写门店地址");
            return;
        }
        a.addressJson = shop;
        a.pickLat = ShopCreateOrderActivity.optDouble(shop, "lat", 0.0);
        a.pickLng = ShopCreateOrderActivity.optDouble(shop, "lng", 0.0);
        a.locationText.setText("取件：" + ShopCreateOrderActivity.optString("shopName", shop)
                + " · " + ShopCreateOrderActivity.optString("address", shop));
        a.products.clear();
        JsonArray list = UiHelper.optJsonArray("products", data);
        for (JsonElement e : list) {
            if (!e.isJsonObject()) continue;
            JsonObject p = e.getAsJsonObject();
            a.products.add(new GoodsItem(UiHelper.optString("id", p), UiHelper.optString("name", p), UiHelper.optDouble("price", p)));
        }
        a.refreshProductList();
        a.updateSummary();
        a.updateSubmitButton(false);
        a.recalculateFreight();
    }

    @Override
    public void fail(String message) {
        if (activity.isFinishing()) return;
        showRetry("读取门店失败，点此重试");
        UiHelper.showErrorTip(activity, message);
    }

    /** addressJson stays null, so a tap on submit loads the shop again. */
    private void showRetry(String text) {
        activity.submitButton.setEnabled(true);
        activity.submitButton.setAlpha(1f);
        activity.submitButton.setText(text);
    }
}

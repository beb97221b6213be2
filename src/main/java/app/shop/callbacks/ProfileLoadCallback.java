package app.shop.callbacks;

import com.google.gson.JsonObject;
import com.zennerix.app.data.Api;
import com.zennerix.app.ui.shop.ShopProfileActivity;

import app.support.ImageLoader;
import app.ui.util.UiHelper;

/**
 * Fills the store profile form from {"profile": {...}}. A merchant without a profile gets the empty
 * form. Either way the snapshot is taken afterwards, so only later edits count as changes.
 */
public final class ProfileLoadCallback implements Api.Cb {
    public final ShopProfileActivity activity;

    public ProfileLoadCallback(ShopProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void ok(Object result) {
        ShopProfileActivity a = activity;
        if (a.isFinishing()) return;
        JsonObject data = (JsonObject) result;
        JsonObject p = data != null && data.has("profile") && data.get("profile").isJsonObject()
                ? data.getAsJsonObject("profile") : new JsonObject();
        a.nameEdit.setText(ShopProfileActivity.readString("shopName", p));
        a.contactEdit.setText(ShopProfileActivity.readString("phone", p));
        a.addressEdit.setText(ShopProfileActivity.readString("address", p));
        a.startTimeEdit.setText(ShopProfileActivity.readString("openTime", p));
        a.endTimeEdit.setText(ShopProfileActivity.readString("closeTime", p));
        a.logoUrl = ShopProfileActivity.readString("logo", p);
        if (!a.logoUrl.isEmpty()) ImageLoader.loadRounded(a.logoUrl, a.logoView, 12f);
        ready(a);
    }

    @Override
    public void fail(String message) {
        fail(message, "");
    }

    @Override
    public void fail(String message, String code) {
        if (activity.isFinishing()) return;
        // A merchant who has no profile yet fills in a new one.
        if (!"NO_SHOP_PROFILE".equals(code)) UiHelper.showErrorTip(activity, message);
        ready(activity);
    }

    private static void ready(ShopProfileActivity a) {
        a.savedSnapshot = a.buildSnapshot();
        a.formReady = true;
    }
}

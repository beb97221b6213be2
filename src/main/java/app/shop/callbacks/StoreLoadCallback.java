package app.shop.callbacks;

import com.google.gson.JsonObject;
import com.zennerix.app.data.Api;
import com.zennerix.app.ui.shop.ShopStoreActivity;

import app.ui.util.UiHelper;

/**
 * Shows the merchant's store: {"store": {...}} becomes storeData and the form is drawn from it. A
 * store not yet set up has no "store" and gets an empty form.
 */
public final class StoreLoadCallback implements Api.Cb {
    public final ShopStoreActivity activity;

    public StoreLoadCallback(ShopStoreActivity activity) {
        this.activity = activity;
    }

    @Override
    public void ok(Object result) {
        if (activity.isFinishing()) return;
        JsonObject data = (JsonObject) result;
        activity.storeData = data != null && data.has("store") && data.get("store").isJsonObject()
                ? data.getAsJsonObject("store") : new JsonObject();
        activity.renderForm();
    }

    @Override
    public void fail(String message) {
        if (!activity.isFinishing()) UiHelper.showErrorTip(activity, message);
    }
}

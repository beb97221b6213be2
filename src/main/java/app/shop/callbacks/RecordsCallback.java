package app.shop.callbacks;

import com.google.gson.JsonObject;
import com.zennerix.app.data.Api;
import com.zennerix.app.ui.shop.ShopGroupBuyActivity;

/**
 * Draws the recent redemptions ({"list": [...]}) of the voucher screen; a failure draws the failure
 * card. isRefreshing is cleared, so the next rebuild of the product list asks for them again.
 */
public final class RecordsCallback implements Api.Cb {
    public final ShopGroupBuyActivity activity;

    public RecordsCallback(ShopGroupBuyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void ok(Object result) {
        activity.isRefreshing = false;
        if (!activity.isFinishing()) ShopGroupBuyActivity.renderRecords(activity, (JsonObject) result);
    }

    @Override
    public void fail(String message) {
        activity.isRefreshing = false;
        if (!activity.isFinishing()) ShopGroupBuyActivity.renderRecords(activity, null);
    }
}

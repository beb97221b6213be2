/*
 * First step of loading the group-buy screen: it keeps the "stats" object in the activity's
 * responseData, then sends request 18, whose answer ShopGroupBuyRenderer draws. On failure it
 * shows an error tip but still sends request 18, so the product list is drawn with whatever
 * responseData already holds.
 */
package app.shop.callbacks;

import com.zennerix.app.data.Api;
import com.zennerix.app.ui.shop.ShopGroupBuyActivity;
import com.google.gson.JsonObject;

import app.net.ApiRequest;
import app.ui.util.UiHelper;

public final class ShopGroupBuyStatsCallback implements Api.Cb {
    public final ShopGroupBuyActivity activity;

    public ShopGroupBuyStatsCallback(ShopGroupBuyActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void fail(String message) {
        ShopGroupBuyActivity groupBuy = this.activity;
        if (!groupBuy.isFinishing()) {
            ShopGroupBuyActivity.stopFadeAnimation(groupBuy);
            UiHelper.showErrorTip(groupBuy, message);
            Api.run(new ApiRequest(18), new ShopGroupBuyRenderer(groupBuy));
        }
    }

    @Override
    public final void ok(Object result) {
        JsonObject data = (JsonObject) result;
        ShopGroupBuyActivity groupBuy = this.activity;
        if (!groupBuy.isFinishing()) {
            // A missing or non-object "stats" is stored as an empty object, so the renderer never
            // finds responseData null after a success.
            JsonObject statsData = (data.has("stats") && data.get("stats").isJsonObject())
                    ? data.getAsJsonObject("stats") : new JsonObject();
            groupBuy.responseData = statsData;
            Api.run(new ApiRequest(18), new ShopGroupBuyRenderer(groupBuy));
        }
    }
}

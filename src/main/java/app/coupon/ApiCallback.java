package app.coupon;

import android.view.View;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zennerix.app.data.Api;
import com.zennerix.app.data.ApiTask;
import com.zennerix.app.ui.coupon.CouponsActivity;

import java.util.ArrayList;

/**
 * Loads the coupon centre in two steps: the coupons still to claim, then the user's own. The
 * first tab gets the ones to claim, the second (我的券) all of the user's own, whatever their
 * status. A failure of either step shows the failure state.
 */
public final class ApiCallback implements Api.Cb<Object> {
    public final CouponsActivity activity;
    /** The coupons to claim, once the first step has answered. */
    private JsonArray available;

    public ApiCallback(CouponsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void ok(Object result) {
        CouponsActivity a = activity;
        if (a.isFinishing()) return;
        JsonArray list = list(result);
        if (available == null) {
            available = list;
            Api.run(new ApiTask(13), this);
            return;
        }
        ArrayList unused = new ArrayList();
        ArrayList used = new ArrayList();
        for (JsonElement e : available) {
            if (e.isJsonObject()) unused.add(e.getAsJsonObject());
        }
        for (JsonElement e : list) {
            if (e.isJsonObject()) used.add(e.getAsJsonObject());
        }
        a.unusedCoupons.clear();
        a.unusedCoupons.addAll(unused);
        a.usedCoupons.clear();
        a.usedCoupons.addAll(used);
        a.loading = false;
        a.contentContainer.setVisibility(View.GONE);
        a.firstLoad = false;
        a.refreshLayout.setRefreshing(false);
        a.refreshView();
    }

    @Override
    public void fail(String message) {
        CouponsActivity a = activity;
        if (a.isFinishing()) return;
        a.loading = false;
        a.contentContainer.setVisibility(View.GONE);
        a.loadFailed = true;
        a.refreshLayout.setRefreshing(false);
        a.refreshView();
    }

    private static JsonArray list(Object result) {
        if (result instanceof JsonObject && ((JsonObject) result).has("list") && ((JsonObject) result).get("list").isJsonArray()) {
            return ((JsonObject) result).getAsJsonArray("list");
        }
        return new JsonArray();
    }
}

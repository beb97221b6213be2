package app.ui.publish;

import com.google.gson.JsonObject;
import com.zennerix.app.data.Api;
import com.zennerix.app.data.LocationUtil;
import com.zennerix.app.ui.publish.PublishActivity;

/**
 * Fills the publish screen's pickup address from the device location: once located, the place at
 * that point is looked up and applied; a failure is shown as a tip.
 */
public final class PickupLocateCallback implements LocationUtil.Cb, Api.Cb<Object> {
    public final PublishActivity activity;
    private double lng;
    private double lat;

    public PickupLocateCallback(PublishActivity activity) {
        this.activity = activity;
    }

    /** Located. */
    @Override
    public void ok(double lng, double lat) {
        this.lng = lng;
        this.lat = lat;
        Api.run(() -> Api.request("GET", "/api/geo/regeo?lat=" + lat + "&lng=" + lng, null), this);
    }

    /** The place at the located point. */
    @Override
    public void ok(Object result) {
        PublishActivity a = activity;
        a.quoting = false;
        if (a.isFinishing() || !(result instanceof JsonObject)) return;
        JsonObject place = (JsonObject) result;
        if (!place.has("lat")) place.addProperty("lat", lat);
        if (!place.has("lng")) place.addProperty("lng", lng);
        a.applyAddress(place, false);
    }

    @Override
    public void fail(String message) {
        activity.quoting = false;
        if (!activity.isFinishing()) activity.showTip(message);
    }
}

/*
 * Turns a location fix on the shop's create-order screen into a nearby-places query through
 * Api.run, handing its answer and the same coordinates to NearbyLocationCallback; a failed fix
 * only changes the freight hint. Both paths do nothing once the screen is finishing.
 */
package app.shop.callbacks;

import com.zennerix.app.data.Api;
import com.zennerix.app.data.LocationUtil;
import com.zennerix.app.ui.shop.ShopCreateOrderActivity;

/** 商家代下单的定位：拿到坐标后查附近地点供选择，定位失败时提示手动填写地址。 */
public final class LocationCallback implements LocationUtil.Cb {
    public final ShopCreateOrderActivity activity;

    public LocationCallback(ShopCreateOrderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void ok(double lng, double lat) {
        if (activity.isFinishing()) return;
        Api.run(() -> Api.request("GET", "/api/geo/nearby?lat=" + lat + "&lng=" + lng, null),
                new NearbyLocationCallback(activity, lat, lng));
    }

    @Override
    public void fail(String message) {
        if (activity.isFinishing()) return;
        activity.freightHint.setText("定位失败，请直接填写详细地址");
    }
}

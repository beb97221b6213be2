/*
 * Copies a successful location fix onto the signed-in user's profile; a failure changes nothing.
 */
package app.click;

import com.zennerix.app.data.Api;
import com.zennerix.app.data.LocationUtil;

/** 启动时的一次定位：有资料时把位置记到当前用户上，供附近订单和师傅使用。 */
public final class LocationResultCallback implements LocationUtil.Cb {

    @Override
    public void ok(double lng, double lat) {
        // Without a loaded profile the fix is dropped, not kept for later.
        if (Api.me != null) {
            Api.me.lat = lat;
            Api.me.lng = lng;
        }
    }

    @Override
    public void fail(String message) {
        // 静默：定位失败时沿用资料里已有的位置
    }
}

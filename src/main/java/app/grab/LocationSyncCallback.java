package app.grab;

import com.zennerix.app.data.Api;
import com.zennerix.app.data.LocationUtil;

/**
 * Stores a fresh fix on the profile. The cards estimate distances from the profile position, so
 * the list is redrawn when the fix differs from the previous one (prevLat, prevLng).
 */
public final class LocationSyncCallback implements LocationUtil.Cb {
    public final HallFragment fragment;
    public final double prevLat;
    public final double prevLng;

    public LocationSyncCallback(HallFragment fragment, double prevLat, double prevLng) {
        this.fragment = fragment;
        this.prevLat = prevLat;
        this.prevLng = prevLng;
    }

    @Override
    public void ok(double lng, double lat) {
        if (Api.me != null) {
            Api.me.lat = lat;
            Api.me.lng = lng;
        }
        if ((lat != prevLat || lng != prevLng) && fragment.isAdded() && fragment.orderAdapter != null) {
            fragment.orderAdapter.notifyDataSetChanged();
        }
    }

    /** Without a fix the previous position stays in use. */
    @Override
    public void fail(String message) {
    }
}

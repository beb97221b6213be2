/*
 * Finishes a nearby-orders load once a location lookup returns. ok stores the fresh coordinates on
 * the signed-in profile. fail falls back to the cached fix, then to the profile's saved
 * coordinates, then to none. Both paths issue the same nearby request and pass the force flag on
 * to NearbyOrdersCallback.
 */
package app.grab;

import android.location.Location;

import com.zennerix.app.data.Api;
import com.zennerix.app.data.LocationUtil;
import com.zennerix.app.model.Profile;

import app.support.ApiCallTask;

public final class LocationCallback implements LocationUtil.Cb {
    public final HallFragment host;
    public final boolean force;

    public LocationCallback(HallFragment host, boolean force) {
        this.host = host;
        this.force = force;
    }

    @Override
    public final void ok(double lng, double lat) {
        // The profile is updated before the isAdded check, so a fix that arrives after the
        // fragment detaches is still recorded.
        if (Api.me != null) {
            Api.me.lat = lat;
            Api.me.lng = lng;
        }
        String[] strArr = HallFragment.SORT_KEYS;
        HallFragment self = host;
        if (!self.isAdded()) return;
        Api.run(new ApiCallTask(host, lat, lng, 6), new NearbyOrdersCallback(host, force));
    }

    @Override
    public final void fail(String message) {
        Location last = LocationUtil.cached();
        Double lat;
        Double lng;
        if (last == null) {
            // Fall back to the profile's stored coordinates, or none at all
            Profile me = Api.me;
            // A zero latitude or longitude counts as unset; the profile's coordinates are used
            // only when both are non-zero, otherwise the request goes out with null coordinates.
            if (me != null && me.lat != 0.0 && me.lng != 0.0) {
                lat = me.lat;
                lng = Api.me.lng;
            } else {
                lat = null;
                lng = null;
            }
        } else {
            lat = last.getLatitude();
            lng = last.getLongitude();
        }
        String[] strArr = HallFragment.SORT_KEYS;
        HallFragment self = host;
        if (!self.isAdded()) return;
        Api.run(new ApiCallTask(host, lat, lng, 6), new NearbyOrdersCallback(host, force));
    }
}

package com.tencent.tencentmap.mapsdk.maps;

import com.tencent.tencentmap.mapsdk.maps.model.CameraPosition;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;
import com.tencent.tencentmap.mapsdk.maps.model.LatLngBounds;
import com.tencent.tencentmap.mapsdk.maps.model.MarkerOptions;
import com.tencent.tencentmap.mapsdk.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the map SDK's map. The SDK is not available to this build, so nothing is drawn:
 * the camera, the markers and the lines are only kept in fields, and a camera move takes effect at
 * once. width and height are the size of the view in pixels.
 */
public final class TencentMap {
    public CameraPosition camera = new CameraPosition(new LatLng(39.909, 116.397), 15f);
    public final List<MarkerOptions> markers = new ArrayList<>();
    public final List<PolylineOptions> polylines = new ArrayList<>();
    public int width;
    public int height;

    /** Told when a camera move has finished. */
    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public Projection getProjection() {
        return new Projection(this);
    }

    public void addMarker(MarkerOptions options) {
        markers.add(options);
    }

    public void addPolyline(PolylineOptions options) {
        polylines.add(options);
    }

    public void clearAllOverlays() {
        markers.clear();
        polylines.clear();
    }

    /** Moves the camera; the stand-in has no animation, so duration is not used. */
    public void animateCamera(CameraUpdate update, long duration, CancelableCallback callback) {
        if (update.bounds != null) {
            LatLngBounds b = update.bounds;
            LatLng centre = new LatLng((b.southwest.latitude + b.northeast.latitude) / 2,
                    (b.southwest.longitude + b.northeast.longitude) / 2);
            camera = new CameraPosition(centre, zoomToFit(b, update.padding));
        } else {
            camera = new CameraPosition(update.target, camera.zoom);
        }
        if (callback != null) {
            callback.onFinish();
        }
    }

    /** The largest zoom at which the bounds fit into the view less the padding on each side. */
    float zoomToFit(LatLngBounds b, int padding) {
        double spanX = Math.abs(Projection.x(b.northeast) - Projection.x(b.southwest));
        double spanY = Math.abs(Projection.y(b.northeast) - Projection.y(b.southwest));
        double w = Math.max(1, width - 2 * padding), h = Math.max(1, height - 2 * padding);
        double scale = Math.min(spanX > 0 ? w / spanX : Double.MAX_VALUE, spanY > 0 ? h / spanY : Double.MAX_VALUE);
        if (scale == Double.MAX_VALUE) {
            return camera.zoom;
        }
        return (float) Math.min(20, Math.max(3, Math.log(scale / 256) / Math.log(2)));
    }
}

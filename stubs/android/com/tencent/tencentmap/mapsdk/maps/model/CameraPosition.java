package com.tencent.tencentmap.mapsdk.maps.model;

/** Stand-in for the map SDK's camera: the point at the centre of the view and the zoom level. */
public final class CameraPosition {
    public final LatLng target;
    public final float zoom;

    public CameraPosition(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}

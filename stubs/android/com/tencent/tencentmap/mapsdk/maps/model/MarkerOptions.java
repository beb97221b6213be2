package com.tencent.tencentmap.mapsdk.maps.model;

/** Stand-in for the map SDK's marker description: where, which image, and which point of it is anchored. */
public final class MarkerOptions {
    public LatLng position;
    public BitmapDescriptor icon;
    public float anchorU = 0.5F;
    public float anchorV = 1.0F;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    /** u and v are fractions of the image's width and height, (0.5, 0.5) being its centre. */
    public MarkerOptions anchor(float u, float v) {
        anchorU = u;
        anchorV = v;
        return this;
    }
}

package com.tencent.tencentmap.mapsdk.maps.model;

/** Stand-in for the map SDK's point: a latitude and a longitude in degrees. */
public final class LatLng {
    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}

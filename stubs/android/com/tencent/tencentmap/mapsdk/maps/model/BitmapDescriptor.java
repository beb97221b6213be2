package com.tencent.tencentmap.mapsdk.maps.model;

import android.graphics.Bitmap;

/** A marker image, as the map SDK's BitmapDescriptorFactory hands it out. */
public final class BitmapDescriptor {
    public final Bitmap bitmap;

    public BitmapDescriptor(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}

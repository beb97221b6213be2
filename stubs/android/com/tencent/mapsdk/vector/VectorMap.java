package com.tencent.mapsdk.vector;

/**
 * Stand-in for the map SDK's vector map engine, which is not available to this build. It draws
 * nothing; it only keeps the redraw request the code makes (c(map).a(full, animate)).
 */
public final class VectorMap {
    public boolean redrawRequested;
    public boolean fullRedraw;
    public boolean animated;

    public static VectorMap c(VectorMap map) {
        return map;
    }

    public void a(boolean full, boolean animate) {
        redrawRequested = true;
        fullRedraw = full;
        animated = animate;
    }
}

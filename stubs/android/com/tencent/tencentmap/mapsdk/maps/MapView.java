package com.tencent.tencentmap.mapsdk.maps;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Stand-in for the map SDK's view, which is not available to this build. It takes the host's
 * lifecycle calls in the SDK's form and keeps the state they leave it in; it draws no tiles.
 */
public class MapView extends FrameLayout {
    public static final int CREATED = 0;
    public static final int STARTED = 1;
    public static final int RESUMED = 2;
    public static final int DESTROYED = 3;

    public int state = CREATED;

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void onStart() {
        state = STARTED;
    }

    public void onResume() {
        state = RESUMED;
    }

    public void onPause() {
        state = STARTED;
    }

    public void onStop() {
        state = CREATED;
    }

    public void onDestroy() {
        state = DESTROYED;
        removeAllViews();
    }
}

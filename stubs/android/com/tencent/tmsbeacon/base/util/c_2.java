package com.tencent.tmsbeacon.base.util;

import android.util.Log;

/** Stand-in for the beacon SDK's logger, which is not available to this build. */
public final class c_2 {
    private c_2() {
    }

    public static void a(Throwable error) {
        Log.w("beacon", error);
    }
}

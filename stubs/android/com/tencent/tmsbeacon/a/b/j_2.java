package com.tencent.tmsbeacon.a.b;

import android.util.Log;

/**
 * Stand-in for the beacon SDK's error reporter, which is not available to this build: errors are
 * logged.
 */
public final class j_2 {
    private static final j_2 INSTANCE = new j_2();

    public static j_2 e() {
        return INSTANCE;
    }

    public void a(String code, String message, Throwable error) {
        Log.w("beacon", code + " " + message, error);
    }
}

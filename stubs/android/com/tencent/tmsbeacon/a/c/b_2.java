package com.tencent.tmsbeacon.a.c;

/**
 * Stand-in for the beacon SDK's settings, which is not available to this build: whether the app
 * runs in the foreground.
 */
public final class b_2 {
    public static volatile boolean d;

    private b_2() {
    }
}

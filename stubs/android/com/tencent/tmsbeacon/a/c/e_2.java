package com.tencent.tmsbeacon.a.c;

import android.os.Build;

/** Stand-in for the beacon SDK's device information, which is not available to this build. */
public final class e_2 {
    private static final e_2 INSTANCE = new e_2();

    public static e_2 l() {
        return INSTANCE;
    }

    /** The device model. */
    public String q() {
        return Build.MODEL;
    }
}

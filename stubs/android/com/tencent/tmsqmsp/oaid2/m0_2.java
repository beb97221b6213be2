package com.tencent.tmsqmsp.oaid2;

import android.content.Context;

/**
 * Stand-in for the OAID SDK's device-identifier lookup, which is not available to this build:
 * no identifier provider is present, so it reports the lookup as unsupported.
 */
public final class m0_2 {
    private m0_2() {
    }

    public static boolean a() {
        return false;
    }

    /** The device identifier; there is none without the SDK. */
    public static String a(Context context) {
        return "";
    }
}

package com.tencent.tmsbeacon.a.c;

/**
 * Stand-in for the beacon SDK's app information, which is not available to this build: name and
 * version as set by the app.
 */
public final class g_2 {
    private static final g_2 INSTANCE = new g_2();
    public String appName = "";
    public String appVersion = "";

    public static g_2 e() {
        return INSTANCE;
    }

    public String j() {
        return appName;
    }

    public String k() {
        return appVersion;
    }
}

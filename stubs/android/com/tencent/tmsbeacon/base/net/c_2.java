package com.tencent.tmsbeacon.base.net;

/**
 * Stand-in for the beacon SDK's network state, which is not available to this build: the number of
 * requests still allowed.
 */
public final class c_2 {
    private static final c_2 INSTANCE = new c_2();
    public int allowed;

    public static c_2 d() {
        return INSTANCE;
    }

    public void a(int allowed) {
        this.allowed = allowed;
    }
}

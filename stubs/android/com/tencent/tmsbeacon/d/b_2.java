package com.tencent.tmsbeacon.d;

/**
 * Stand-in for the beacon SDK's strategy, which is not available to this build: the maximum number
 * of requests.
 */
public final class b_2 {
    private static final b_2 INSTANCE = new b_2();
    public int maxRequests = 1;

    public static b_2 b() {
        return INSTANCE;
    }

    public int e() {
        return maxRequests;
    }
}

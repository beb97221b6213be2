package com.tencent.tmsbeacon.d;

/**
 * Stand-in for the beacon SDK's strategy query, which is not available to this build: counts the
 * queries made.
 */
public final class h_2 {
    public int queries;

    public void c() {
        queries++;
    }
}

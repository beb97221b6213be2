package com.tencent.tmsbeacon.a.b;

/**
 * Stand-in for the beacon SDK's reporter, which is not available to this build: it keeps its last
 * report and whether it runs.
 */
public final class b_2 {
    public long lastReportTime;
    public int reportCount;
    public boolean running;

    public void a(long time, int count) {
        lastReportTime = time;
        reportCount = count;
    }

    public static void a(b_2 reporter, boolean running) {
        reporter.running = running;
    }
}

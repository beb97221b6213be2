package com.tencent.tmsbeacon.c.a;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the beacon SDK's data collector, which is not available to this build: the collected
 * values and the last map it was given.
 */
public final class c_2 {
    public final Map<String, String> values = new HashMap<>();
    public Map<String, String> reported = new HashMap<>();

    public static Map<String, String> a(c_2 collector) {
        return collector.values;
    }

    public static c_2 b(c_2 collector) {
        return collector;
    }

    public void a(Map<String, String> values) {
        reported = new HashMap<>(values);
    }
}

package com.tencent.tmsbeacon.module;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the beacon SDK's event module, which is not available to this build: it keeps the
 * last storage counts reported to it.
 */
public final class EventModule {
    public Map<String, Integer> realtimeCounts = new HashMap<>();
    public Map<String, Integer> normalCounts = new HashMap<>();

    public static void a(EventModule module, Map<String, Integer> realtime, Map<String, Integer> normal) {
        module.realtimeCounts = new HashMap<>(realtime);
        module.normalCounts = new HashMap<>(normal);
    }
}

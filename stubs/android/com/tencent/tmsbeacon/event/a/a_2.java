package com.tencent.tmsbeacon.event.a;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the beacon SDK's event store, which is not available to this build: event counts per
 * table.
 */
public final class a_2 {
    private static final a_2 INSTANCE = new a_2();
    public final Map<String, Map<String, Integer>> tables = new HashMap<>();

    public static a_2 a() {
        return INSTANCE;
    }

    public Map<String, Integer> b(String table) {
        return tables.computeIfAbsent(table, t -> new HashMap<>());
    }
}

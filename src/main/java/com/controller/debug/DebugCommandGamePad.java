package com.controller.debug;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Debug values of the on-screen controller, set and read by name through the service's debug hooks. */
public class DebugCommandGamePad {
    private static final Map<String, Object> VALUES = new ConcurrentHashMap<>();

    /** Keeps v1 under the name; a null v1 removes it. The other values are not used. */
    public static void debug_set(String name, Object v1, Object v2, Object v3, Object v4) {
        if (v1 == null) {
            VALUES.remove(name);
        } else {
            VALUES.put(name, v1);
        }
    }

    public static Object debug_get(String name) {
        return VALUES.get(name);
    }
}

/*
 * isEnabled() always returns false; init() has an empty body.
 */
package com.draletro.core.debug;

public class DebugMode {
    public static java.lang.String gameId;
    public static void init() {}
    public static boolean isEnabled() { return false; }
}

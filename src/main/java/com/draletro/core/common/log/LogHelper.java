package com.draletro.core.common.log;

/** Short log calls of the SDK's parts: log goes to the water log, debug to the debug log. */
public class LogHelper {
    public static void debug(String msg) {
        VIULogger.d("LogHelper", msg);
    }

    public static void log(String msg) {
        VIULogger.water(VIULogger.WATER, "LogHelper", msg);
    }
}

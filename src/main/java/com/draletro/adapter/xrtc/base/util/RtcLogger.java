/*
 * Maps the adapter's log calls onto VIULogger.water at four levels. debug, info, log and warn are
 * aliases of d, i, i and w, so either spelling writes the same line.
 */
package com.draletro.adapter.xrtc.base.util;

import com.draletro.core.common.log.VIULogger;

/** The RTC adapter's log lines, written to the SDK log at their level. */
public class RtcLogger {
    public static void d(String tag, String msg) {
        VIULogger.water(VIULogger.DEBUG, tag, msg);
    }

    public static void debug(String tag, String msg) {
        d(tag, msg);
    }

    public static void i(String tag, String msg) {
        VIULogger.water(VIULogger.INFO, tag, msg);
    }

    public static void info(String tag, String msg) {
        i(tag, msg);
    }

    public static void log(String tag, String msg) {
        i(tag, msg);
    }

    public static void w(String tag, String msg) {
        VIULogger.water(VIULogger.WARN, tag, msg);
    }

    public static void warn(String tag, String msg) {
        w(tag, msg);
    }

    /**
     * Only error has no short form; it writes at the ERROR level directly.
     */
    public static void error(String tag, String msg) {
        VIULogger.water(VIULogger.ERROR, tag, msg);
    }
}

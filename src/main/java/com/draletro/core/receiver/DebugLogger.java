/*
 * Gates debug logging on a static flag: log forwards to VIULogger at DEBUG level only while
 * setEnabled(true) holds, and the flag starts off.
 */
package com.draletro.core.receiver;

import com.draletro.core.common.log.VIULogger;

/** Debug log switched by the android.lightplay.debugLog_open/close broadcasts. */
public class DebugLogger {
    private static volatile boolean enabled;

    public static void setEnabled(boolean isEnabled) {
        enabled = isEnabled;
    }

    public static void log(String tag, String msg) {
        if (enabled) {
            VIULogger.water(VIULogger.DEBUG, tag, msg);
        }
    }
}

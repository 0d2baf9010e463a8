package com.draletro.core.capture;

import com.draletro.core.common.log.VIULogger;

/** Log lines of the camera capture, in the SDK's log. */
public class CaptureLogger {
    public static void info(String tag, String msg) {
        VIULogger.i(tag, msg);
    }

    public static void warn(String tag, String msg) {
        VIULogger.w(tag, msg);
    }

    public static void error(String tag, String msg) {
        VIULogger.e(tag, msg);
    }

    public static void log(String tag, String msg) {
        VIULogger.d(tag, msg);
    }
}

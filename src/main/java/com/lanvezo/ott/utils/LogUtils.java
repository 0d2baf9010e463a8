/*
 * Gates Android log calls on static switches: logOpen silences everything, and debug output also
 * needs debugLogOpen or VERBOSE priority.
 */
package com.lanvezo.ott.utils;

import android.util.Log;

/** Log of the auth SDK: switches (stored by AuthSdk.initLogSwitch) and a priority. */
public class LogUtils {
    public enum Priority {
        DEFAULT, VERBOSE
    }

    public static boolean logOpen = true;
    public static boolean debugLogOpen = false;
    public static Priority priority = Priority.DEFAULT;

    public static void setLogSwitch(boolean isLogOpen, boolean isDebugLogOpen) {
        logOpen = isLogOpen;
        debugLogOpen = isDebugLogOpen;
    }

    public static void setPriority(Priority p) {
        priority = p;
    }

    public static void debug(String tag, String msg) {
        // Example: logOpen true, debugLogOpen false and priority VERBOSE still logs; logOpen false
        // never logs, whatever the other two hold.
        if (logOpen && (debugLogOpen || priority == Priority.VERBOSE)) Log.d(tag, String.valueOf(msg));
    }

    public static void showLog(String tag, String msg) {
        if (logOpen) Log.i(tag, String.valueOf(msg));
    }

    public static void error(String msg) {
        error("AuthSdk", msg);
    }

    public static void error(String tag, String fmt, Object... args) {
        // With no args the text goes out unchanged, so a '%' in it is harmless; with args, fmt is
        // treated as a String.format pattern.
        if (logOpen) Log.e(tag, args.length == 0 ? String.valueOf(fmt) : String.format(fmt, args));
    }
}

package com.lanvezo.blog.util2;

import android.util.Log;

/** Log of the log SDK, on while BLogSdk.init was asked for logging. */
public class SdkLog {
    public static boolean enabled = false;

    public static void logError(String msg) {
        if (enabled) Log.e("BLogSdk", String.valueOf(msg));
    }
}

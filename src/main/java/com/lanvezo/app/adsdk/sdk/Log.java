package com.lanvezo.app.adsdk.sdk;

/** The ad SDK's log, over android.util.Log. */
public class Log {
    public static void e(String tag, String msg) {
        android.util.Log.e(tag, msg);
    }
}

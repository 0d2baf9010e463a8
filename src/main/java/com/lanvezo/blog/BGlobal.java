package com.lanvezo.blog;

import android.content.Context;

import java.util.Map;
import java.util.TreeMap;

/** State of the log SDK, set by BLogSdk.init. */
public class BGlobal {
    public enum UploadType {
        TYPE_DEFAULT, TYPE_STREAM
    }

    public static class Config {
        public static int dbVersion = 1;
    }

    /** The application context, under the names its users read it by. */
    public static Context context;
    public static Context mCtx;
    public static Context httpConfig;
    public static String dbNamePrefix = "blog";
    public static String prefsName = "blog_prefs";
    public static long appStartTime = System.currentTimeMillis();

    /** Sent with every event: device, app and channel, and the values of BLogSdk.addSendParam. */
    public static final Map<String, String> commonParams = new TreeMap<>();

    public static Map<String, String> getCommonParams() {
        synchronized (commonParams) {
            return new TreeMap<>(commonParams);
        }
    }

    public static Map<String, String> getBaseParams() {
        return getCommonParams();
    }
}

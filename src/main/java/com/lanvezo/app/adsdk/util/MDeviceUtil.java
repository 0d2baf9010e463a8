package com.lanvezo.app.adsdk.util;

import android.os.Build;

public class MDeviceUtil {
    /** The system's HTTP user agent, else one built from the OS version and model. */
    public static String getUa() {
        String ua = System.getProperty("http.agent");
        if (ua == null || ua.isEmpty()) {
            ua = "Dalvik/2.1.0 (Linux; U; Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + ")";
        }
        return ua;
    }
}

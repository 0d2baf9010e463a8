package com.draletro.core.utils.device;

import android.os.Build;

public class DeviceBrand {
    /** The device's maker (or brand) is Samsung. */
    public static boolean isSamsung() {
        return "samsung".equalsIgnoreCase(Build.MANUFACTURER) || "samsung".equalsIgnoreCase(Build.BRAND);
    }
}

package com.draletro.core.utils;

import android.content.Context;

/** The device type the SDK reports for a phone or pad ("android-phone", "android-pad"). */
public class DeviceUtils {
    public static String getDeviceType(Context context) {
        return DeviceUtils2.getDeviceType(context);
    }
}

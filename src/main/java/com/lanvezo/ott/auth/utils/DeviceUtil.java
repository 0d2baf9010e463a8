package com.lanvezo.ott.auth.utils;

public class DeviceUtil {
    /** The log SDK's device id (from ANDROID_ID); needs the log SDK started by AuthSdk.init. */
    public static String getDeviceId() {
        return com.lanvezo.blog.util.DeviceUtil.getDeviceId();
    }
}

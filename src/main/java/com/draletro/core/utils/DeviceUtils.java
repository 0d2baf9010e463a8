package com.draletro.core.utils;

public class DeviceUtils {
    public static java.lang.String getDeviceType(android.content.Context a0) { return null; }
}

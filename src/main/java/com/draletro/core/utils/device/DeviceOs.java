/*
 * Answers a device OS check whose only method always returns false.
 */
package com.draletro.core.utils.device;

public class DeviceOs {
    public static boolean isHarmonyOsNextAndroidCompatible() { return false; }
}

package com.draletro.core.utils;

/**
 * Text made safe for one log line (the same rule as DeviceUtils2.sanitizeText).
 */
public class LogTextUtils {
    public static String sanitizeText(String text) {
        return DeviceUtils2.sanitizeText(text);
    }
}

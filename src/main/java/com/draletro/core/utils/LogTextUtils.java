package com.draletro.core.utils;

/** Text put on one log line (line breaks and tabs become spaces). */
public class LogTextUtils {
    public static String sanitizeText(String text) {
        return DeviceUtils.sanitizeText(text);
    }
}

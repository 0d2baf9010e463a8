package com.draletro.adapter.xrtc.base.util;

/** Lenient parsing of stored settings. */
public class ParseUtil {
    /** A missing or malformed number gives 0. */
    public static int toInt(String value) {
        try {
            return Integer.parseInt(value.trim());
        } catch (Exception e) {
            return 0;
        }
    }
}

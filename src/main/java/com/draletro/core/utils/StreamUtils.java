/*
 * Holds two stream hooks whose empty bodies change no state when called.
 */
package com.draletro.core.utils;

public class StreamUtils {
    public static void clearBitrate() {}
    public static void reset() {}
}

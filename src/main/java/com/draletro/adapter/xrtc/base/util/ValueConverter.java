package com.draletro.adapter.xrtc.base.util;

/** Narrows the engine's event values to int. */
public class ValueConverter {
    /** A Number is truncated to int; null or any other value gives 0. */
    public static int toInt(Object value) {
        return value instanceof Number ? ((Number) value).intValue() : 0;
    }

    /** Clamped to the int range. */
    public static int toInt(long value) {
        return (int) Math.max(Integer.MIN_VALUE, Math.min(Integer.MAX_VALUE, value));
    }
}

package com.draletro.adapter.xrtc.base.util;

public class ValueConverter {
    public static java.lang.Object toInt(java.lang.Object a0) { return null; }
    public static java.lang.Object toInt(long a0) { return null; }
}

package com.draletro.adapter.xrtc.base.util;

public class ValueConverter {
    public static int toInt(java.lang.Object a0) { return (int) 0; }
    public static int toInt(long a0) { return (int) 0; }
}

package com.draletro.adapter.xrtc.base.util;

public class ParseUtil {
    public static int toInt(java.lang.String a0) { return (int) 0; }
}

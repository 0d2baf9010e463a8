package com.draletro.adapter.xrtc.base.util;

public class ParseUtil {
    public static void toInt(java.lang.String a0) {}
}

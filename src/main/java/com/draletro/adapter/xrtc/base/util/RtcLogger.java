package com.draletro.adapter.xrtc.base.util;

public class RtcLogger {
    public static void d(java.lang.String a0, java.lang.String a1) {}
    public static java.lang.Object debug(java.lang.String a0, java.lang.String a1) { return null; }
    public static void error(java.lang.String a0, java.lang.String a1) {}
    public static void i(java.lang.String a0, java.lang.String a1) {}
    public static int info(java.lang.String a0, java.lang.String a1) { return (int) 0; }
    public static void log(java.lang.String a0, java.lang.String a1) {}
    public static void w(java.lang.String a0, java.lang.String a1) {}
    public static void warn(java.lang.String a0, java.lang.String a1) {}
}

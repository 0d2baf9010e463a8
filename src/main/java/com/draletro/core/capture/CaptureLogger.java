package com.draletro.core.capture;

public class CaptureLogger {
    public static void error(java.lang.String a0, java.lang.String a1) {}
    public static int info(java.lang.String a0, java.lang.String a1) { return (int) 0; }
    public static void log(java.lang.String a0, java.lang.String a1) {}
    public static void warn(java.lang.String a0, java.lang.String a1) {}
}

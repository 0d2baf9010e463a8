package com.draletro.core.receiver;

public class DebugLogger {
    public static java.lang.Object log(java.lang.String a0, java.lang.String a1) { return null; }
    public static void setEnabled(boolean a0) {}
}

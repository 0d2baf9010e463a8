package com.draletro.core.common.log;

public class LogHelper {
    public static void debug(java.lang.String a0) {}
    public static void log(java.lang.String a0) {}
}

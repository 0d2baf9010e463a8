package com.draletro.core.common.log;

public class LogUtils2 {
    public static void log(java.lang.String a0) {}
}

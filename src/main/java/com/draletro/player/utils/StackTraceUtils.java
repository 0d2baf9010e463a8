package com.draletro.player.utils;

public class StackTraceUtils {
    public static java.lang.String getStackTraceString(java.lang.Exception a0) { return null; }
    public static java.lang.String getStackTraceString(java.lang.Object a0) { return null; }
}

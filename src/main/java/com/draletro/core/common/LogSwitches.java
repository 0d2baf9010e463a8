/*
 * Global mutable logging switches, all off until code sets them.
 */
package com.draletro.core.common;

/**
 * 日志开关
 */
public class LogSwitches {
    public static boolean showLog = false;
    public static boolean debugLog = false;
    public static boolean traceLog = false;
}

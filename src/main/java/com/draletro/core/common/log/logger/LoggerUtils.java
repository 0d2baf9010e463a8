package com.draletro.core.common.log.logger;

public class LoggerUtils {
    public static java.lang.String getStackTrace(java.lang.Throwable a0) { return null; }
    public static boolean isEmpty(java.lang.String a0) { return false; }
    public static boolean isEqual(java.lang.String a0, java.lang.String a1) { return false; }
    public static java.lang.Object levelName(int a0) { return null; }
    public static java.lang.String objectToString(java.lang.Object a0) { return null; }
    public static java.lang.String requireNonNull(android.os.Handler a0) { return null; }
    public static void requireNonNull(android.os.Looper a0) {}
    public static void requireNonNull(com.draletro.core.datacenter.StreamConfig.Builder a0) {}
    public static java.lang.String requireNonNull(java.lang.String a0) { return null; }
    public static java.lang.String toLogLine(java.util.Map<java.lang.String, java.lang.String> a0) { return null; }
}

/*
 * Static helpers that do null-safe string checks and turn throwables, log levels, arbitrary
 * objects and parameter maps into text for log lines.
 */
package com.draletro.core.common.log.logger;

import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Arrays;
import java.util.Map;

/** Small helpers of the logger package. */
public final class LoggerUtils {
    private LoggerUtils() {
    }

    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }

    /**
     * Compares content rather than type, so a String and a StringBuilder holding the same
     * characters are equal; two nulls are equal, and one null is not.
     */
    public static boolean isEqual(CharSequence a, CharSequence b) {
        if (a == b) return true;
        return a != null && b != null && a.toString().equals(b.toString());
    }

    public static String getStackTrace(Throwable tr) {
        // A null throwable yields an empty string instead of throwing.
        if (tr == null) return "";
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        // printStackTrace also prints the cause chain and any suppressed exceptions.
        tr.printStackTrace(pw);
        pw.flush();
        return sw.toString();
    }

    /**
     * Maps android.util.Log priorities 2 (VERBOSE) through 7 (ASSERT); any other int gives
     * UNKNOWN.
     */
    public static String levelName(int level) {
        switch (level) {
            case Log.VERBOSE: return "VERBOSE";
            case Log.DEBUG: return "DEBUG";
            case Log.INFO: return "INFO";
            case Log.WARN: return "WARN";
            case Log.ERROR: return "ERROR";
            case Log.ASSERT: return "ASSERT";
            default: return "UNKNOWN";
        }
    }

    public static String objectToString(Object object) {
        if (object == null) return "null";
        // An array's own toString prints only its type and hash, so each primitive array type is
        // routed to Arrays.toString.
        if (!object.getClass().isArray()) return object.toString();
        if (object instanceof boolean[]) return Arrays.toString((boolean[]) object);
        if (object instanceof byte[]) return Arrays.toString((byte[]) object);
        if (object instanceof char[]) return Arrays.toString((char[]) object);
        if (object instanceof short[]) return Arrays.toString((short[]) object);
        if (object instanceof int[]) return Arrays.toString((int[]) object);
        if (object instanceof long[]) return Arrays.toString((long[]) object);
        if (object instanceof float[]) return Arrays.toString((float[]) object);
        if (object instanceof double[]) return Arrays.toString((double[]) object);
        // deepToString prints nested arrays too; for example, an Object[] holding int[]{1,2} gives
        // [[1, 2]].
        if (object instanceof Object[]) return Arrays.deepToString((Object[]) object);
        return object.toString();
    }

    /**
     * Throws a NullPointerException with no message.
     */
    public static <T> T requireNonNull(T obj) {
        if (obj == null) throw new NullPointerException();
        return obj;
    }

    /** One log line from a record: key=value pairs joined by '&'. */
    public static String toLogLine(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        if (params == null) return "";
        for (Map.Entry<String, String> e : params.entrySet()) {
            // Pairs follow the map's iteration order and are not escaped; a LinkedHashMap of a=1
            // then b=2 gives a=1&b=2, and a null or empty map gives an empty string.
            if (sb.length() > 0) sb.append('&');
            sb.append(e.getKey()).append('=').append(e.getValue());
        }
        return sb.toString();
    }
}

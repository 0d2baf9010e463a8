package com.draletro.core.helper;

public class PrefsHelper {
    public static long getLong(android.content.Context a0, java.lang.String a1) { return (long) 0; }
    public static java.lang.String getString(android.content.Context a0, java.lang.String a1) { return null; }
    public static java.lang.String getValue(android.content.Context a0, java.lang.String a1) { return null; }
    public static void putLong(android.content.Context a0, java.lang.String a1, long a2) {}
    public static java.lang.Object putString(android.content.Context a0, java.lang.String a1, java.lang.String a2) { return null; }
    public static void putValue(android.content.Context a0, java.lang.String a1, java.lang.String a2) {}
}

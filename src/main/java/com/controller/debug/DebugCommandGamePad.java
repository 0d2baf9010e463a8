package com.controller.debug;

public class DebugCommandGamePad {
    public static java.lang.Object debug_get(java.lang.String a0) { return null; }
    public static void debug_set(java.lang.String a0, java.lang.Object a1, java.lang.Object a2, java.lang.Object a3, java.lang.Object a4) {}
}

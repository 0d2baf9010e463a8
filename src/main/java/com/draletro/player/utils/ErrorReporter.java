package com.draletro.player.utils;

public class ErrorReporter {
    public static com.draletro.player.utils.ErrorReporter getInstance() { return null; }
    public void report(java.lang.String a0, long a1) {}
}

package com.draletro.player.utils;

public class ErrorReporter {
    private static volatile com.draletro.player.utils.ErrorReporter instance;
    public static com.draletro.player.utils.ErrorReporter getInstance() { if (instance == null) { synchronized (ErrorReporter.class) { if (instance == null) instance = new ErrorReporter(); } } return instance; }
    public void report(java.lang.String a0, long a1) {}
}

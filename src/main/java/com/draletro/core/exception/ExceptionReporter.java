package com.draletro.core.exception;

public class ExceptionReporter {
    private static volatile com.draletro.core.exception.ExceptionReporter instance;
    public static com.draletro.core.exception.ExceptionReporter getInstance() { if (instance == null) { synchronized (ExceptionReporter.class) { if (instance == null) instance = new ExceptionReporter(); } } return instance; }
    public void recordReceived(byte[] a0) {}
    public void recordSent(byte[] a0) {}
    public void release() {}
}

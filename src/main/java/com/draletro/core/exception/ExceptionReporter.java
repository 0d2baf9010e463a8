package com.draletro.core.exception;

public class ExceptionReporter {
    public static com.draletro.core.exception.ExceptionReporter getInstance() { return null; }
    public void recordReceived(byte[] a0) {}
    public void recordSent(byte[] a0) {}
    public void release() {}
}

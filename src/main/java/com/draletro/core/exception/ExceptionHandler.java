package com.draletro.core.exception;

public interface ExceptionHandler {
    static com.draletro.core.exception.ExceptionHandler getInstance() { return null; }
    void uncaughtException(java.lang.Object a0, java.lang.Throwable a1);
}

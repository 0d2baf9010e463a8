package com.draletro.core.exception;

public class ExceptionHandler {
    private static volatile com.draletro.core.exception.ExceptionHandler instance;
    public static com.draletro.core.exception.ExceptionHandler getInstance() { if (instance == null) { synchronized (ExceptionHandler.class) { if (instance == null) instance = new ExceptionHandler(); } } return instance; }
    public void uncaughtException(java.lang.Object a0, java.lang.Throwable a1) {}
}

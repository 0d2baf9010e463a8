package com.draletro.core.exception;

public class ExceptionWatcher {
    private static volatile com.draletro.core.exception.ExceptionWatcher instance;
    public static com.draletro.core.exception.ExceptionWatcher getInstance() { if (instance == null) { synchronized (ExceptionWatcher.class) { if (instance == null) instance = new ExceptionWatcher(); } } return instance; }
    public void start(android.content.Context a0) {}
    public void stop() {}
}

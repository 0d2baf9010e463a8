package com.draletro.core.exception;

public class ExceptionWatcher {
    public static com.draletro.core.exception.ExceptionWatcher getInstance() { return null; }
    public void start(android.content.Context a0) {}
    public void stop() {}
}

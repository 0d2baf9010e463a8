package com.draletro.core.exception;

public interface CrashHandler {
    static com.draletro.core.exception.CrashHandler getInstance() { return null; }
    void init(android.content.Context a0);
    void release();
}

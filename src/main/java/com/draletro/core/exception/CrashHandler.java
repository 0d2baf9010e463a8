package com.draletro.core.exception;

public class CrashHandler {
    private static volatile com.draletro.core.exception.CrashHandler instance;
    public static com.draletro.core.exception.CrashHandler getInstance() { if (instance == null) { synchronized (CrashHandler.class) { if (instance == null) instance = new CrashHandler(); } } return instance; }
    public void init(android.content.Context a0) {}
    public void release() {}
}

package com.draletro.core.common.log.logger;

public interface LogAdapter {
    boolean isLoggable(int a0, java.lang.String a1);
    void log(int a0, java.lang.String a1, java.lang.String a2);
    void release();
    boolean write(int a0, int a1, java.lang.String a2, java.util.Map<java.lang.String, java.lang.String> a3);
}

package com.draletro.core.common.log.logger;

public interface LogSink {
    void log(int a0, java.lang.String a1, java.lang.String a2);
    void release();
    void write(int a0, int a1, java.lang.String a2, java.util.Map<java.lang.String, java.lang.String> a3);
}

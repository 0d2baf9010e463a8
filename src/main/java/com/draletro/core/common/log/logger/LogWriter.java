package com.draletro.core.common.log.logger;

public interface LogWriter {
    void log(int a0, java.lang.String a1, java.lang.String a2);
    void write(int a0, int a1, java.lang.String a2, java.util.Map<java.lang.String, java.lang.String> a3);
}

package com.draletro.core.common.log.logger;

import java.util.Map;

/** What an adapter hands its records to (a file or formatted logger). */
public interface LogSink {
    void log(int priority, String tag, String message);

    void release();

    void write(int level, int code, String message, Map<String, String> params);
}

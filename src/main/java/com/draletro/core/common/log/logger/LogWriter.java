package com.draletro.core.common.log.logger;

import java.util.Map;

/** Where a logger's lines end: a file or the cloud log. */
public interface LogWriter {
    void log(int priority, String tag, String message);

    void write(int level, int code, String message, Map<String, String> params);
}

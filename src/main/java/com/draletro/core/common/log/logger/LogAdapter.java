package com.draletro.core.common.log.logger;

import java.util.Map;

/** One output of LogDispatcher: console-style log lines and water records. */
public interface LogAdapter {
    boolean isLoggable(int priority, String tag);

    void log(int priority, String tag, String message);

    void release();

    boolean write(int level, int code, String message, Map<String, String> params);
}

/*
 * Adapts a LogSink to the LogAdapter interface: log, release and write are passed straight to the
 * wrapped sink, while isLoggable ignores level and tag and answers only from the global
 * LogSwitches.showLog flag.
 */
package com.draletro.core.common.log.logger;

import com.draletro.core.common.LogSwitches;

import java.util.Map;

/**
 * LogAdapter that forwards to a LogSink
 */
public class ForwardingLogAdapter implements LogAdapter {

    private LogSink delegate;

    public ForwardingLogAdapter(LogSink logSink) {
        delegate = logSink;
    }

    @Override
    public boolean isLoggable(int level, String tag) {
        return LogSwitches.showLog;
    }

    @Override
    public void log(int level, String tag, String message) {
        delegate.log(level, tag, message);
    }

    @Override
    public void release() {
        delegate.release();
    }

    @Override
    public boolean write(int priority, int methodCount, String message, Map<String, String> logExtraData) {
        delegate.write(priority, methodCount, message, logExtraData);
        // Returns false after every delegated write, whatever the sink did with the message.
        return false;
    }
}

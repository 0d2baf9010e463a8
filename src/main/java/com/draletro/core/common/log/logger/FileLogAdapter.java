/*
 * Forwards logging to a FileLogger built with default settings, only while LogSwitches.debugLog is
 * on, which also decides isLoggable. write returns false whether or not it forwarded the record.
 */
package com.draletro.core.common.log.logger;

import com.draletro.core.common.LogSwitches;

import java.util.Map;

/**
 * Formatted file log adapter
 * {@link FileLogAdapter} prints formatted logs to file.
 */
public class FileLogAdapter implements LogAdapter {

    /**
     * The default build runs when the adapter is constructed, starting a file-writing thread even
     * with debugLog off.
     */
    private final LogSink sink = FileLogger.builder().build();

    @Override
    public boolean isLoggable(int priority, String tag) {
        return LogSwitches.debugLog ;
    }

    @Override
    public void log(int priority, String tag, String message) {
        if (!LogSwitches.debugLog){
            return ;
        }
        sink.log(priority, tag, message);
    }


    @Override
    public void release(){
        sink.release();
    }

    @Override
    public boolean write(int level, int code, String message, Map<String, String> record) {
        if (!LogSwitches.debugLog){
            return false;
        }
        sink.write(level, code, message, record);
        return false;
    }
}

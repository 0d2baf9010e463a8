/*
 * Fans log calls out to every registered LogAdapter, stored as both key and value of a concurrent
 * map, so adding an equal adapter twice keeps one entry. write passes each structured record to
 * all adapters unconditionally. logMessage appends the throwable's stack trace, puts a placeholder
 * in place of an empty message and calls only adapters whose isLoggable agrees. With no adapters,
 * both fall back to logcat error output when showLog is on.
 */
package com.draletro.core.common.log.logger;

import android.util.Log;

import com.draletro.core.common.LogSwitches;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * {@link LogDispatcher} user for multiple log adapter. You can route log messages to more than one output using
 * this log dispatcher.
 */
public class LogDispatcher {

    private final ThreadLocal<String> threadTag = new ThreadLocal<>();
    private final ConcurrentHashMap<LogAdapter, LogAdapter> adapters = new ConcurrentHashMap<>();

    public void clearAdapters() {
        adapters.clear();
    }

    public void write(int level, int code, String message, Map<String, String> params) {
        if (adapters.size() > 0) {
            for (LogAdapter adapter : adapters.values()) {
                adapter.write(level, code, message, params);
            }
        } else if(LogSwitches.showLog){
            Log.e(params.get("Tag"), "logAdapters is empty!!!!  " + message);
        }
    }

    /**
     * synchronized orders logMessage and releaseAll against each other, but not against write.
     */
    public synchronized void logMessage(int priority, String tag, String message, Throwable throwable) {
        if (throwable != null && message != null) {
            message += " : " + LoggerUtils.getStackTrace(throwable);
        }
        if (throwable != null && message == null) {
            message = LoggerUtils.getStackTrace(throwable);
        }
        if (LoggerUtils.isEmpty(message)) {
            message = "Empty/NULL log message";
        }
        if (adapters.size() > 0) {
            for (LogAdapter adapter : adapters.values()) {
                if (adapter.isLoggable(priority, tag)) {
                    adapter.log(priority, tag, message);
                }
            }
        } else if(LogSwitches.showLog){
            Log.e(tag, "logAdapters is empty!!!!  " +  message);
        }

    }

    public void addAdapter(LogAdapter adapter) {
        adapters.put(adapter, adapter);
    }

    /**
     * The map is emptied after every adapter is released, so released adapters get no further
     * calls.
     */
    public synchronized void releaseAll() {
        for (LogAdapter adapter : adapters.values()) {
            adapter.release();
        }
        clearAdapters();
    }

    public void removeAdapter(LogAdapter adapter) {
        adapters.remove(adapter);
    }
}

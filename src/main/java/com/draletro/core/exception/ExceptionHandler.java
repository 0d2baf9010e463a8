package com.draletro.core.exception;

import android.util.Log;

import com.draletro.core.common.log.VIULogger;

/**
 * Exceptions that the streaming engine caught (a decoder's, a data-channel packet's) are written to the SDK's log
 * with their stack and the last packets of the stream; the engine goes on (a decoder error is handled by the caller).
 */
public class ExceptionHandler {
    private static volatile ExceptionHandler instance;

    public static ExceptionHandler getInstance() {
        if (instance == null) {
            synchronized (ExceptionHandler.class) {
                if (instance == null) instance = new ExceptionHandler();
            }
        }
        return instance;
    }

    public void uncaughtException(Thread thread, Throwable throwable) {
        VIULogger.water(Log.ERROR, "ExceptionHandler", "exception in " + thread.getName() + ": "
                + Log.getStackTraceString(throwable) + ExceptionReporter.getInstance().lastPackets());
    }
}

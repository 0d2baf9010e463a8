package com.draletro.player.utils;

import android.util.Log;

import com.draletro.core.common.log.VIULogger;

/** Errors of the LS launch, written to the SDK's water log (sent with the cloud logs). */
public class ErrorReporter {
    private static volatile ErrorReporter instance;

    public static ErrorReporter getInstance() {
        if (instance == null) {
            synchronized (ErrorReporter.class) {
                if (instance == null) instance = new ErrorReporter();
            }
        }
        return instance;
    }

    public void report(String message, long errorCode) {
        VIULogger.water(Log.ERROR, "ErrorReporter", "error " + errorCode + ": " + message);
    }
}

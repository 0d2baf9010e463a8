package com.draletro.player.utils;

import com.draletro.core.common.log.VIULogger;

/**
 * The player's errors: each goes to the water log (and with it to the cloud log server), with its code.
 */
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

    public void report(String message, long code) {
        VIULogger.water(6, "ErrorReporter", "code " + code + ": " + message);
    }
}

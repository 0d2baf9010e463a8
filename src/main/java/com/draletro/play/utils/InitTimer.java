/*
 * Keeps two timestamps in a lazily created singleton; only setters touch them, no getter is
 * present, and any long is taken without checking that start precedes end.
 */
package com.draletro.play.utils;

/** When the SDK's last init started and ended. */
public class InitTimer {
    private long endTime;
    private long startTime;
    private static volatile InitTimer instance;

    public static InitTimer getInstance() {
        if (instance == null) {
            synchronized (InitTimer.class) {
                if (instance == null) instance = new InitTimer();
            }
        }
        return instance;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }
}

package com.draletro.core.common.timeout;

/** One named timer of TimeoutManager: fires after intervalMs, count times (a negative count repeats). */
public class TimeoutTask {
    public final String name;
    public final long intervalMs;
    public long elapsedMs;
    public int remainingCount;
    public boolean paused;
    public final TimeoutCallback callback;

    public TimeoutTask(String name, long intervalMs, int count, TimeoutCallback callback) {
        this.name = name;
        this.intervalMs = intervalMs;
        this.remainingCount = count;
        this.callback = callback;
    }

    public void advance(long deltaMs) {
        elapsedMs += deltaMs;
    }

    public void reset() {
        elapsedMs = 0;
    }
}

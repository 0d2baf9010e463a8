package com.draletro.core.common.timeout;

public class TimeoutTask {
    public com.draletro.core.common.timeout.TimeoutCallback callback;
    public long elapsedMs;
    public java.lang.String intervalMs;
    public java.lang.String name;
    public java.lang.Object paused;
    public int remainingCount;
    public TimeoutTask() {}
    public TimeoutTask(java.lang.String a0, long a1, int a2, com.draletro.core.common.timeout.TimeoutCallback a3) {}
    public void advance(long a0) {}
    public void reset() {}
}

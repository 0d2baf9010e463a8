package com.draletro.core.datareport.perfstatics;

public class PerfStatistics {
    private static volatile com.draletro.core.datareport.perfstatics.PerfStatistics instance;
    public static com.draletro.core.datareport.perfstatics.PerfStatistics getInstance() { if (instance == null) { synchronized (PerfStatistics.class) { if (instance == null) instance = new PerfStatistics(); } } return instance; }
    public void recordDecodeTime(long a0) {}
    public void recordReceiveTime(long a0) {}
}

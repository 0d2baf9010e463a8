package com.draletro.core.datareport.perfstatics;

public class PerfStatistics {
    public static com.draletro.core.datareport.perfstatics.PerfStatistics getInstance() { return null; }
    public void recordDecodeTime(long a0) {}
    public void recordReceiveTime(long a0) {}
}

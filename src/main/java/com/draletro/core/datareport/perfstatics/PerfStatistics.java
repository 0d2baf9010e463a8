/*
 * One process-wide instance whose timing recorders take nanosecond values but keep no state.
 */
package com.draletro.core.datareport.perfstatics;

public class PerfStatistics {
    private static volatile PerfStatistics instance;
    /**
     * The volatile field plus a second check inside the lock builds at most one instance.
     */
    public static PerfStatistics getInstance() { if (instance == null) { synchronized (PerfStatistics.class) { if (instance == null) instance = new PerfStatistics(); } } return instance; }
    public void recordDecodeTime(long decodedNs) {}
    public void recordReceiveTime(long receivedNs) {}
}

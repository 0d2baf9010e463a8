package io.welvilio;

// Stand-in for the RTC library's clock (not in the tree): the monotonic clock the engine stamps
// frames with.
public class TimestampAligner {
    public static long getRtcTimeNanos() {
        return System.nanoTime();
    }
}

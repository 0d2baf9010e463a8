package io.welvilio.perf;

// Stand-in for the RTC library's frame timing probes (not in the tree): they only feed the
// library's own traces.
public class PerfMonitor {
    public static void onDecodeFinished(long presentationTimeUs, long nowMs, long decodeStartMs) {
    }

    public static void onDecodedFrameCallback(long timestampNs) {
    }

    public static void releaseOutputBuffer(boolean render, long presentationTimeNs, long releaseNs) {
    }
}

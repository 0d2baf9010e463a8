package io.welvilio.perf;

// Stand-in for a part of the native streaming engine (not in the tree): only the members that the project calls.
public class PerfMonitor {
    public static java.lang.Object onDecodeFinished(long a0, long a1, long a2) { return null; }
    public static void onDecodedFrameCallback(long a0) {}
    public static void releaseOutputBuffer(boolean a0, int a1, int a2) {}
    public static void releaseOutputBuffer(boolean a0, long a1, long a2) {}
}

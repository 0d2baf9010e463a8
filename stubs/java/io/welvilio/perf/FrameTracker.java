package io.welvilio.perf;

// Stand-in for a part of the native streaming engine (not in the tree): only the members that the project calls.
public class FrameTracker {
    public static boolean ENABLE;
    private static volatile io.welvilio.perf.FrameTracker instance;
    public static io.welvilio.perf.FrameTracker getInstance() { if (instance == null) { synchronized (FrameTracker.class) { if (instance == null) instance = new FrameTracker(); } } return instance; }
    public void init() {}
    public void onCodecDeque(long a0, long a1) {}
    public void onFinishDecode(long a0, long a1) {}
    public void onFrameRev(long a0, long a1) {}
    public void onPacingRelease(long a0, long a1) {}
    public void onReleaseOutput(long a0, long a1) {}
    public void onStartDecode(long a0, long a1) {}
    public void onTextureFrame(long a0, long a1) {}
    public void release() {}
}

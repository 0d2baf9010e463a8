package io.welvilio.perf;

// Stand-in for the RTC library's per-frame tracker (not in the tree), on only with the dump-frame-stat
// switch: it only feeds the library's own traces.
public class FrameTracker {
    public static boolean ENABLE;
    private static volatile io.welvilio.perf.FrameTracker instance;
    public static io.welvilio.perf.FrameTracker getInstance() { if (instance == null) { synchronized (FrameTracker.class) { if (instance == null) instance = new FrameTracker(); } } return instance; }
    public void init() {}
    public void onCodecDeque(long frameId, long timeUs) {}
    public void onFinishDecode(long frameId, long timeUs) {}
    public void onFrameRev(long frameId, long timeUs) {}
    public void onPacingRelease(long frameId, long timeUs) {}
    public void onReleaseOutput(long frameId, long timeUs) {}
    public void onStartDecode(long frameId, long timeUs) {}
    public void onTextureFrame(long frameId, long timeUs) {}
    public void release() {}
}

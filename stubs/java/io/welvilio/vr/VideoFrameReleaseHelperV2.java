package io.welvilio.vr;

import android.content.Context;

// Stand-in for the native engine's frame-release pacing (not in the tree): there is no display vsync to pace to
// here, so each decoded frame is released at once (the time asked for is now, at the display's normal rate).
public class VideoFrameReleaseHelperV2 {
    public VideoFrameReleaseHelperV2(Context context) {}
    public long adjustReleaseTime_v1(long presentationTimeUs, long receivedTimeNs, long nowNs, Integer decodeTimeMs) {
        return nowNs;
    }
    public ReleaseInfo adjustReleaseTime_v3(long presentationTimeUs, long receivedTimeNs, long nowNs, Integer decodeTimeMs) {
        ReleaseInfo info = new ReleaseInfo();
        info.releaseNs = nowNs;
        return info;
    }
    public void onStarted() {}
    public void onStopped() {}
    public static class ReleaseInfo {
        public boolean is120HighRate;
        public long releaseNs;
        public boolean x2;
    }
}

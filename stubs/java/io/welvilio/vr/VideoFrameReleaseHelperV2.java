package io.welvilio.vr;

// Stand-in for a part of the native streaming engine (not in the tree): only the members that the project calls.
public class VideoFrameReleaseHelperV2 {
    public VideoFrameReleaseHelperV2() {}
    public VideoFrameReleaseHelperV2(android.content.Context a0) {}
    public long adjustReleaseTime_v1(long a0, long a1, long a2, java.lang.Integer a3) { return (long) 0; }
    public io.welvilio.vr.VideoFrameReleaseHelperV2.ReleaseInfo adjustReleaseTime_v3(long a0, long a1, long a2, java.lang.Integer a3) { return null; }
    public void onStarted() {}
    public void onStopped() {}
    public static class ReleaseInfo {
        public java.lang.Object is120HighRate;
        public java.lang.Object releaseNs;
        public java.lang.Object x2;
    }
}

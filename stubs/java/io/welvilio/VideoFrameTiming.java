package io.welvilio;

// Stand-in for a part of the native streaming engine (not in the tree): only the members that the project calls.
public class VideoFrameTiming {
    public void getCaptureTimeNs() {}
    public java.lang.Object getRtpTimestamp() { return null; }
    public void setDecodeEndMs(long a0) {}
}

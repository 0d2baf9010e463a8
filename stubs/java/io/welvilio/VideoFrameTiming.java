package io.welvilio;

// Stand-in for a part of the native streaming engine (not in the tree): only the members that the project calls.
public class VideoFrameTiming {
    private long decodeEndMsValue;
    private java.lang.Object rtpTimestampValue;
    public void getCaptureTimeNs() {}
    public java.lang.Object getRtpTimestamp() { return rtpTimestampValue; }
    public void setDecodeEndMs(long a0) { this.decodeEndMsValue = a0; }
}

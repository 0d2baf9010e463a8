package io.welvilio;

// Stand-in for a part of the native streaming engine (not in the tree): only the members that the project calls.
public class VideoFrameTiming {
    private long captureTimeNsValue;
    private long decodeEndMsValue;
    private long rtpTimestampValue;
    public long getCaptureTimeNs() { return captureTimeNsValue; }
    public long getRtpTimestamp() { return rtpTimestampValue; }
    public void setDecodeEndMs(long a0) { this.decodeEndMsValue = a0; }
}

package io.welvilio;

// Stand-in for a part of the native streaming engine (not in the tree): only the members that the project calls.
public class EncodedImage {
    public java.nio.ByteBuffer buffer;
    public long captureTimeNs;
    public int encodedHeight;
    public int encodedWidth;
    public io.welvilio.EncodedImage.FrameType frameType;
    public int rotation;
    private long rtpTimestampValue;
    private io.welvilio.VideoFrameTiming timingValue;
    public long getRtpTimestamp() { return rtpTimestampValue; }
    public io.welvilio.VideoFrameTiming getTiming() { return timingValue; }
    public void release() {}
    public void retain() {}
    public static enum FrameType {
        EmptyFrame, VideoFrameDelta, VideoFrameKey;
    }
}

package io.welvilio;

// Stand-in for a part of the native streaming engine (not in the tree): only the members that the project calls.
public class EncodedImage {
    public byte[] buffer;
    public long captureTimeNs;
    public long encodedHeight;
    public long encodedWidth;
    public java.lang.Object frameType;
    public int rotation;
    private java.lang.Object rtpTimestampValue;
    private boolean timingValue;
    public java.lang.Object getRtpTimestamp() { return rtpTimestampValue; }
    public boolean getTiming() { return timingValue; }
    public void release() {}
    public void retain() {}
    public static class FrameType {
        public static io.welvilio.EncodedImage.FrameType VideoFrameDelta;
        public static java.lang.Object VideoFrameKey;
    }
}

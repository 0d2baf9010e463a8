package io.welvilio;

// Stand-in for a part of the native streaming engine (not in the tree): only the members that the project calls.
public class EncodedImage {
    public byte[] buffer;
    public long captureTimeNs;
    public long encodedHeight;
    public long encodedWidth;
    public int frameType;
    public int rotation;
    public int getRtpTimestamp() { return (int) 0; }
    public boolean getTiming() { return false; }
    public void release() {}
    public void retain() {}
    public static class FrameType {
        public static io.welvilio.EncodedImage.FrameType VideoFrameDelta;
        public static int VideoFrameKey;
    }
}

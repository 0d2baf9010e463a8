package io.welvilio;

import java.nio.ByteBuffer;

// Stand-in for the RTC library's encoded frame (not in the tree): one access unit as it leaves the
// RTP depacketizer, with its size, type and timing.
public class EncodedImage {
    public ByteBuffer buffer;
    public long captureTimeNs;
    public int encodedHeight;
    public int encodedWidth;
    public FrameType frameType;
    public int rotation;
    private final VideoFrameTiming timing;

    public EncodedImage(ByteBuffer buffer, int encodedWidth, int encodedHeight, long captureTimeNs, FrameType frameType) {
        this.buffer = buffer;
        this.encodedWidth = encodedWidth;
        this.encodedHeight = encodedHeight;
        this.captureTimeNs = captureTimeNs;
        this.frameType = frameType;
        this.timing = new VideoFrameTiming(getRtpTimestamp(), captureTimeNs);
    }

    /** The capture time on the 90 kHz RTP clock. */
    public long getRtpTimestamp() {
        return captureTimeNs * 9 / 100_000;
    }

    public VideoFrameTiming getTiming() {
        return timing;
    }

    public void release() {
    }

    public void retain() {
    }

    public enum FrameType {
        EmptyFrame, VideoFrameDelta, VideoFrameKey;
    }
}

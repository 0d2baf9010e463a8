package io.welvilio;

// Stand-in for the RTC library's per-frame timing (not in the tree): capture time and RTP stamp,
// and the decode end the decoder stamps on it.
public class VideoFrameTiming {
    private final long rtpTimestamp;
    private final long captureTimeNs;
    private long decodeEndMs;

    public VideoFrameTiming(long rtpTimestamp, long captureTimeNs) {
        this.rtpTimestamp = rtpTimestamp;
        this.captureTimeNs = captureTimeNs;
    }

    public long getCaptureTimeNs() {
        return captureTimeNs;
    }

    public long getRtpTimestamp() {
        return rtpTimestamp;
    }

    public long getDecodeEndMs() {
        return decodeEndMs;
    }

    public void setDecodeEndMs(long decodeEndMs) {
        this.decodeEndMs = decodeEndMs;
    }
}

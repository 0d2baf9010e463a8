package io.welvilio;

// Stand-in for the RTC library's audio receive stats (not in the tree).
public class AudioRecvStats {
    private final long totalBitrate;

    public AudioRecvStats(long totalBitrate) {
        this.totalBitrate = totalBitrate;
    }

    public long getFecBitrate() {
        return 0;
    }

    public long getTotalBitrate() {
        return totalBitrate;
    }
}

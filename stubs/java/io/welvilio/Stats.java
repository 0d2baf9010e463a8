package io.welvilio;

// Stand-in for the RTC library's connection stats sample (not in the tree).
public class Stats {
    private final long roundTripMs;
    private final double recvSideLossRate;
    private final long totalReceivedBitrate;
    private final VideoRecvStats videoRecvStats;
    private final AudioRecvStats audioRecvStats;

    public Stats(long roundTripMs, double recvSideLossRate, long totalReceivedBitrate, VideoRecvStats videoRecvStats,
                 AudioRecvStats audioRecvStats) {
        this.roundTripMs = roundTripMs;
        this.recvSideLossRate = recvSideLossRate;
        this.totalReceivedBitrate = totalReceivedBitrate;
        this.videoRecvStats = videoRecvStats;
        this.audioRecvStats = audioRecvStats;
    }

    public AudioRecvStats getAudioRecvStats() {
        return audioRecvStats;
    }

    public DataChannelStats getDataChannelStats() {
        return null;
    }

    public double getRecvSideLossRate() {
        return recvSideLossRate;
    }

    public long getRoundTripMs() {
        return roundTripMs;
    }

    public long getTotalReceivedBitrate() {
        return totalReceivedBitrate;
    }

    public VideoRecvStats getVideoRecvStats() {
        return videoRecvStats;
    }
}

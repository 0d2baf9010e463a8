package io.welvilio;

// Stand-in for a part of the native streaming engine (not in the tree): only the members that the project calls.
public class Stats {
    private io.welvilio.AudioRecvStats audioRecvStatsValue;
    private io.welvilio.DataChannelStats dataChannelStatsValue;
    private double recvSideLossRateValue;
    private long roundTripMsValue;
    private long totalReceivedBitrateValue;
    private io.welvilio.VideoRecvStats videoRecvStatsValue;
    public io.welvilio.AudioRecvStats getAudioRecvStats() { return audioRecvStatsValue; }
    public io.welvilio.DataChannelStats getDataChannelStats() { return dataChannelStatsValue; }
    public double getRecvSideLossRate() { return recvSideLossRateValue; }
    public long getRoundTripMs() { return roundTripMsValue; }
    public long getTotalReceivedBitrate() { return totalReceivedBitrateValue; }
    public io.welvilio.VideoRecvStats getVideoRecvStats() { return videoRecvStatsValue; }
}

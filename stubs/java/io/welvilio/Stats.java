package io.welvilio;

// Stand-in for a part of the native streaming engine (not in the tree): only the members that the project calls.
public class Stats {
    public io.welvilio.AudioRecvStats getAudioRecvStats() { return null; }
    public io.welvilio.DataChannelStats getDataChannelStats() { return null; }
    public double getRecvSideLossRate() { return (double) 0; }
    public long getRoundTripMs() { return (long) 0; }
    public long getTotalReceivedBitrate() { return (long) 0; }
    public io.welvilio.VideoRecvStats getVideoRecvStats() { return null; }
}

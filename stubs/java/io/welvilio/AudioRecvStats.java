package io.welvilio;

// Stand-in for a part of the native streaming engine (not in the tree): only the members that the project calls.
public class AudioRecvStats {
    private long fecBitrateValue;
    private long totalBitrateValue;
    public long getFecBitrate() { return fecBitrateValue; }
    public long getTotalBitrate() { return totalBitrateValue; }
}

package io.welvilio;

// Stand-in for a part of the native streaming engine (not in the tree): only the members that the project calls.
public class AudioRecvStats {
    private java.lang.Object fecBitrateValue;
    private java.lang.Object totalBitrateValue;
    public java.lang.Object getFecBitrate() { return fecBitrateValue; }
    public java.lang.Object getTotalBitrate() { return totalBitrateValue; }
}

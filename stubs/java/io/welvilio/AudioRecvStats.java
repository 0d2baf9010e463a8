package io.welvilio;

// Stand-in for a part of the native streaming engine (not in the tree): only the members that the project calls.
public class AudioRecvStats {
    public java.lang.Object getFecBitrate() { return null; }
    public java.lang.Object getTotalBitrate() { return null; }
}

package io.welvilio.vr;

// Stand-in for a part of the native streaming engine (not in the tree): only the members that the project calls.
public class VideoDumpMuxer {
    public VideoDumpMuxer() {}
    public VideoDumpMuxer(boolean a0, java.lang.String a1) {}
    private boolean writtenValue;
    public void finalizeAndRelease() {}
    public boolean isWritten() { return writtenValue; }
    public void writeSample(byte[] a0, long a1) {}
}

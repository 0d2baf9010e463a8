package io.welvilio.perf;

// Stand-in for a part of the native streaming engine (not in the tree): only the members that the project calls.
public class PacingHandler {
    public PacingHandler() {}
    public PacingHandler(io.welvilio.MediaCodecWrapper a0) {}
    public java.lang.Object onReleaseOutput(long a0, long a1, java.lang.Object a2, java.lang.Object a3, java.lang.Object a4, int a5) { return null; }
    public void onTextureUpdate(long a0) {}
    public void release() {}
    public void start() {}
}

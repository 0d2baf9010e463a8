package io.welvilio;

// Stand-in for a part of the native streaming engine (not in the tree): only the members that the project calls.
public class NV12Buffer {
    public NV12Buffer() {}
    public NV12Buffer(int a0, int a1, int a2, int a3, java.nio.ByteBuffer a4, java.lang.Object a5) {}
    public io.welvilio.VideoFrame.I420Buffer toI420() { return null; }
}

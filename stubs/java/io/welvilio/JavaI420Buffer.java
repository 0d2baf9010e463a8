package io.welvilio;

// Stand-in for a part of the native streaming engine (not in the tree): only the members that the project calls.
public class JavaI420Buffer {
    public static io.welvilio.VideoFrame.I420Buffer allocate(int a0, int a1) { return null; }
}

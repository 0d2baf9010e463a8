package io.welvilio;

// Stand-in for a part of the native streaming engine (not in the tree): only the members that the project calls.
public class VideoFrame {
    public VideoFrame() {}
    public VideoFrame(java.lang.Object a0, java.lang.Object a1, long a2, io.welvilio.VideoFrameTiming a3) {}
    public VideoFrame(io.welvilio.VideoFrame.Buffer a0, int a1, long a2, io.welvilio.VideoFrameTiming a3) {}
    public java.lang.Object getBuffer() { return null; }
    public java.lang.Object getRotation() { return null; }
    public long getTimestampNs() { return (long) 0; }
    public boolean getTiming() { return false; }
    public void release() {}
    public static class Buffer {
    }
    public static class I420Buffer extends io.welvilio.VideoFrame.Buffer {
        public java.nio.ByteBuffer getDataU() { return null; }
        public java.nio.ByteBuffer getDataV() { return null; }
        public java.nio.ByteBuffer getDataY() { return null; }
        public java.nio.ByteBuffer getStrideU() { return null; }
        public java.nio.ByteBuffer getStrideV() { return null; }
        public java.nio.ByteBuffer getStrideY() { return null; }
        public void release() {}
    }
}

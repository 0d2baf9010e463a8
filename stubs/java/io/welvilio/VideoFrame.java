package io.welvilio;

// Stand-in for a part of the native streaming engine (not in the tree): only the members that the project calls.
public class VideoFrame {
    public VideoFrame() {}
    public VideoFrame(java.lang.Object a0, java.lang.Object a1, long a2, io.welvilio.VideoFrameTiming a3) {}
    public VideoFrame(io.welvilio.VideoFrame.Buffer a0, int a1, long a2, io.welvilio.VideoFrameTiming a3) {}
    private java.lang.Object bufferValue;
    private java.lang.Object rotationValue;
    private long timestampNsValue;
    private io.welvilio.VideoFrameTiming timingValue;
    public java.lang.Object getBuffer() { return bufferValue; }
    public java.lang.Object getRotation() { return rotationValue; }
    public long getTimestampNs() { return timestampNsValue; }
    public io.welvilio.VideoFrameTiming getTiming() { return timingValue; }
    public void release() {}
    public static class Buffer {
    }
    public static class I420Buffer extends io.welvilio.VideoFrame.Buffer {
        private java.nio.ByteBuffer dataUValue;
        private java.nio.ByteBuffer dataVValue;
        private java.nio.ByteBuffer dataYValue;
        private int strideUValue;
        private int strideVValue;
        private int strideYValue;
        public java.nio.ByteBuffer getDataU() { return dataUValue; }
        public java.nio.ByteBuffer getDataV() { return dataVValue; }
        public java.nio.ByteBuffer getDataY() { return dataYValue; }
        public int getStrideU() { return strideUValue; }
        public int getStrideV() { return strideVValue; }
        public int getStrideY() { return strideYValue; }
        public void release() {}
    }
}

package io.welvilio;

// Stand-in for a part of the native streaming engine (not in the tree): only the members that the project calls.
public class VideoFrame {
    public VideoFrame(int a0, int a1, boolean a2, int a3, long a4, io.welvilio.VideoFrameTiming a5) {}
    public VideoFrame(io.welvilio.VideoFrame.Buffer buffer, int rotation, long timestampNs) { this.bufferValue = buffer; this.rotationValue = rotation; this.timestampNsValue = timestampNs; }
    public VideoFrame(io.welvilio.VideoFrame.Buffer a0, int a1, long a2, io.welvilio.VideoFrameTiming a3) {}
    private io.welvilio.VideoFrame.Buffer bufferValue;
    private int rotationValue;
    private long timestampNsValue;
    private io.welvilio.VideoFrameTiming timingValue;
    public io.welvilio.VideoFrame.Buffer getBuffer() { return bufferValue; }
    public int getRotation() { return rotationValue; }
    public long getTimestampNs() { return timestampNsValue; }
    public io.welvilio.VideoFrameTiming getTiming() { return timingValue; }
    public void release() {}
    public static interface Buffer {
        default int getHeight() { return (int) 0; }
        default int getWidth() { return (int) 0; }
    }
    public static class I420Buffer implements io.welvilio.VideoFrame.Buffer {
        private java.nio.ByteBuffer dataUValue;
        private java.nio.ByteBuffer dataVValue;
        private java.nio.ByteBuffer dataYValue;
        private int heightValue;
        private int strideUValue;
        private int strideVValue;
        private int strideYValue;
        private int widthValue;
        public java.nio.ByteBuffer getDataU() { return dataUValue; }
        public java.nio.ByteBuffer getDataV() { return dataVValue; }
        public java.nio.ByteBuffer getDataY() { return dataYValue; }
        public int getHeight() { return heightValue; }
        public int getStrideU() { return strideUValue; }
        public int getStrideV() { return strideVValue; }
        public int getStrideY() { return strideYValue; }
        public int getWidth() { return widthValue; }
        public void release() {}
    }
}

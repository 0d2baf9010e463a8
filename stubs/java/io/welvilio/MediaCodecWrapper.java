package io.welvilio;

// Stand-in for a part of the native streaming engine (not in the tree): only the members that the project calls.
public class MediaCodecWrapper {
    private java.nio.ByteBuffer[] inputBuffersValue;
    private java.nio.ByteBuffer[] outputBuffersValue;
    private android.media.MediaFormat outputFormatValue;
    public void configure(android.media.MediaFormat a0, android.view.Surface a1, java.lang.Object a2, int a3) {}
    public int dequeueInputBuffer(int a0) { return (int) 0; }
    public int dequeueOutputBuffer(android.media.MediaCodec.BufferInfo a0, int a1) { return (int) 0; }
    public java.nio.ByteBuffer[] getInputBuffers() { return inputBuffersValue; }
    public java.nio.ByteBuffer[] getOutputBuffers() { return outputBuffersValue; }
    public android.media.MediaFormat getOutputFormat() { return outputFormatValue; }
    public void queueInputBuffer(int a0, int a1, int a2, long a3, int a4) {}
    public void release() {}
    public void releaseOutputBuffer(int a0, boolean a1) {}
    public void start() {}
    public void stop() {}
}

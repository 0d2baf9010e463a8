package io.welvilio;

import java.nio.ByteBuffer;

// Stand-in for the RTC library's video frame (not in the tree): a pixel buffer with its rotation,
// timestamp and the frame's timing through the pipeline.
public class VideoFrame {
    private final Buffer buffer;
    private final int rotation;
    private final long timestampNs;
    private final VideoFrameTiming timing;

    public VideoFrame(Buffer buffer, int rotation, long timestampNs) {
        this(buffer, rotation, timestampNs, null);
    }

    public VideoFrame(Buffer buffer, int rotation, long timestampNs, VideoFrameTiming timing) {
        this.buffer = buffer;
        this.rotation = rotation;
        this.timestampNs = timestampNs;
        this.timing = timing;
    }

    /** A frame that carries only its size; its pixels stay with the decoder or renderer. */
    public VideoFrame(int width, int height, boolean texture, int rotation, long timestampNs, VideoFrameTiming timing) {
        this(new SizeBuffer(width, height), rotation, timestampNs, timing);
    }

    public Buffer getBuffer() {
        return buffer;
    }

    public int getRotation() {
        return rotation;
    }

    public long getTimestampNs() {
        return timestampNs;
    }

    public VideoFrameTiming getTiming() {
        return timing;
    }

    public void retain() {
        buffer.retain();
    }

    public void release() {
        buffer.release();
    }

    public interface Buffer {
        int getWidth();

        int getHeight();

        /** The pixels as I420; null when the buffer holds none. */
        I420Buffer toI420();

        default void retain() {
        }

        default void release() {
        }
    }

    /** Planar YUV 4:2:0 pixels in three byte buffers. */
    public static class I420Buffer implements Buffer {
        private final int width;
        private final int height;
        private final ByteBuffer dataY;
        private final ByteBuffer dataU;
        private final ByteBuffer dataV;
        private final int strideY;
        private final int strideU;
        private final int strideV;

        public I420Buffer(int width, int height, ByteBuffer dataY, int strideY, ByteBuffer dataU, int strideU,
                          ByteBuffer dataV, int strideV) {
            this.width = width;
            this.height = height;
            this.dataY = dataY;
            this.dataU = dataU;
            this.dataV = dataV;
            this.strideY = strideY;
            this.strideU = strideU;
            this.strideV = strideV;
        }

        public ByteBuffer getDataY() {
            return dataY.duplicate();
        }

        public ByteBuffer getDataU() {
            return dataU.duplicate();
        }

        public ByteBuffer getDataV() {
            return dataV.duplicate();
        }

        public int getStrideY() {
            return strideY;
        }

        public int getStrideU() {
            return strideU;
        }

        public int getStrideV() {
            return strideV;
        }

        @Override
        public int getWidth() {
            return width;
        }

        @Override
        public int getHeight() {
            return height;
        }

        @Override
        public I420Buffer toI420() {
            return this;
        }
    }

    private static class SizeBuffer implements Buffer {
        private final int width;
        private final int height;

        SizeBuffer(int width, int height) {
            this.width = width;
            this.height = height;
        }

        @Override
        public int getWidth() {
            return width;
        }

        @Override
        public int getHeight() {
            return height;
        }

        @Override
        public I420Buffer toI420() {
            return null;
        }
    }
}

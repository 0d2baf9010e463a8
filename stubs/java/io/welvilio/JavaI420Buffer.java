package io.welvilio;

import java.nio.ByteBuffer;

// Stand-in for the RTC library's heap I420 buffer (not in the tree): allocates the three planes.
public class JavaI420Buffer {
    public static VideoFrame.I420Buffer allocate(int width, int height) {
        int chromaWidth = (width + 1) / 2;
        int chromaHeight = (height + 1) / 2;
        // One extra chroma row each, so a decoder that duplicates the last row has room for it.
        return new VideoFrame.I420Buffer(width, height,
                ByteBuffer.allocateDirect(width * height), width,
                ByteBuffer.allocateDirect(chromaWidth * (chromaHeight + 1)), chromaWidth,
                ByteBuffer.allocateDirect(chromaWidth * (chromaHeight + 1)), chromaWidth);
    }
}

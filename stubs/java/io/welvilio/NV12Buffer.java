package io.welvilio;

import java.nio.ByteBuffer;

// Stand-in for the RTC library's NV12 buffer (not in the tree): converts a semi-planar decoder
// output to I420.
public class NV12Buffer {
    private final int width;
    private final int height;
    private final int stride;
    private final int sliceHeight;
    private final ByteBuffer buffer;

    public NV12Buffer(int width, int height, int stride, int sliceHeight, ByteBuffer buffer, Runnable releaseCallback) {
        this.width = width;
        this.height = height;
        this.stride = stride;
        this.sliceHeight = sliceHeight;
        this.buffer = buffer;
    }

    public VideoFrame.I420Buffer toI420() {
        VideoFrame.I420Buffer i420 = JavaI420Buffer.allocate(width, height);
        ByteBuffer src = buffer.duplicate();
        src.position(0);
        YuvHelper.copyPlane(src, stride, i420.getDataY(), i420.getStrideY(), width, height);
        int chromaWidth = (width + 1) / 2;
        int chromaHeight = (height + 1) / 2;
        ByteBuffer u = i420.getDataU();
        ByteBuffer v = i420.getDataV();
        int uvStart = stride * sliceHeight;
        for (int row = 0; row < chromaHeight; row++) {
            int in = uvStart + row * stride;
            for (int col = 0; col < chromaWidth; col++) {
                u.put(row * i420.getStrideU() + col, src.get(in + 2 * col));
                v.put(row * i420.getStrideV() + col, src.get(in + 2 * col + 1));
            }
        }
        return i420;
    }
}

package io.welvilio;

import java.nio.ByteBuffer;

// Stand-in for the RTC library's YUV helper (not in the tree): copies one image plane row by row.
public class YuvHelper {
    public static void copyPlane(ByteBuffer src, int srcStride, ByteBuffer dst, int dstStride, int width, int height) {
        ByteBuffer in = src.duplicate();
        ByteBuffer out = dst.duplicate();
        int srcStart = in.position();
        int dstStart = out.position();
        byte[] row = new byte[width];
        for (int y = 0; y < height; y++) {
            in.position(srcStart + y * srcStride);
            in.get(row);
            out.position(dstStart + y * dstStride);
            out.put(row);
        }
    }
}

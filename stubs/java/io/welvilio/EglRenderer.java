package io.welvilio;

import android.graphics.Bitmap;

// Stand-in for the RTC library's renderer listener types (not in the tree).
public class EglRenderer {
    public interface FrameListener {
        /** Called for each rendered frame; the bitmap is null when the listener asked for scale 0. */
        void onFrame(Bitmap bitmap, long timestampNs);
    }

    public interface YUVFrameListener {
        void onFrame(VideoFrame.I420Buffer buffer, int width, int height, int yStride);
    }
}

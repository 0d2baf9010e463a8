package io.welvilio;

// Stand-in for a part of the native streaming engine (not in the tree): only the members that the project calls.
public class EglRenderer {
    public static interface FrameListener {
        void onFrame(android.graphics.Bitmap a0, long a1);
    }
    public static interface YUVFrameListener {
        void onFrame(io.welvilio.VideoFrame.I420Buffer a0, int a1, int a2, int a3);
    }
}

package io.welvilio;

import android.content.Context;

// Stand-in for a part of the native streaming engine (not in the tree): a video source that
// delivers frames to its observer between startCapture and stopCapture.
public abstract class VideoCapturer {
    public abstract void initialize(SurfaceTextureHelper surfaceTextureHelper, Context context, CapturerObserver observer);

    public abstract void startCapture(int width, int height, int framerate);

    public abstract void stopCapture() throws InterruptedException;

    public abstract void dispose();
}

package io.welvilio;

import android.graphics.SurfaceTexture;

// Stand-in for the RTC library's GL texture helper (not in the tree). This host has no GL, so
// create() returns null as the library does when it cannot make its EGL context; the decoder then
// copies its output to I420 and the camera capture reports that it has no helper.
public class SurfaceTextureHelper {
    public static SurfaceTextureHelper create(String threadName, EglBase.Context sharedContext) {
        return null;
    }

    public void dispose() {
    }

    public SurfaceTexture getSurfaceTexture() {
        return null;
    }

    public void setFrameRotation(int rotation) {
    }

    public void setTextureSize(int width, int height) {
    }

    public void startListening(VideoSink listener) {
    }

    public void stopListening() {
    }
}

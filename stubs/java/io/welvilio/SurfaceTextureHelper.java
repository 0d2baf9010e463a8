package io.welvilio;

import android.graphics.SurfaceTexture;

// Stand-in for the RTC library's GL texture helper (not in the tree). This host has no GL: the helper holds
// no texture (the camera stand-in captures to memory, and decoders get no shared context, so none asks for one).
public class SurfaceTextureHelper {
    public static SurfaceTextureHelper create(String threadName, EglBase.Context sharedContext) {
        return new SurfaceTextureHelper();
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

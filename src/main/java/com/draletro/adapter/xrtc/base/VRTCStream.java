package com.draletro.adapter.xrtc.base;

import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * Stream owned by VRTCConnection; created lazily and released in VRTCConnection.release.
 */
public interface VRTCStream {
    void init();

    void pause();

    void pushFrame(byte[] data, int i, int i2, int i3);

    void release();

    void resume();

    void setMuted(boolean z);

    void setRotation(int i);

    void setSurfaceHolder(SurfaceHolder surfaceHolder);

    void setSurfaceView(SurfaceView surfaceView);

    void start();

    void stop();
}

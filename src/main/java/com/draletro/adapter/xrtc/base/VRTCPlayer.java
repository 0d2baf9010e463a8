package com.draletro.adapter.xrtc.base;

import android.content.Context;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * Player counterpart of VRTCStream, adding attach, detach and a separate unInit step.
 */
public interface VRTCPlayer {
    void attach(Context context, StreamListener streamListener);

    void detach();

    void pause();

    void pushFrame(byte[] data, int i, int i2, int i3);

    void release();

    void setMuted(boolean z);

    void setRenderView(RtcRenderer rtcRenderer, SurfaceView surfaceView);

    void setRotation(int i);

    void setSurfaceHolder(SurfaceHolder surfaceHolder);

    void start();

    void stop();

    void unInit();
    // --- added: members that callers use ---
    default void changeEncodeFormat(boolean a0) {}
    default void resume() {}
    default void rotate(int a0) {}
    default void sendAudioPcmData(byte[] a0, int a1, int a2, int a3) {}
    default void updateRenderTarget(android.view.SurfaceHolder a0) {}
    // --- end added ---
}

/*
 * Control interface for one stream: lifecycle, render target, rotation, encode format and outgoing
 * audio. The default methods map the names VRTCPlayerView and VRTCConnection call onto the
 * abstract ones.
 */
package com.draletro.adapter.xrtc.base;

import android.view.SurfaceHolder;
import android.view.SurfaceView;

public interface VRTCStream {
    void resume();
    void rotate(int deviceDirection);
    void updateRenderTarget(SurfaceHolder surface);
    void setRenderView(SurfaceView surfaceView);
    void changeEncodeFormat(boolean hevcEnabled);
    void sendAudioPcmData(byte[] buffer, int ofs, int len, int ns);
    void init();
    void pause();
    void release();
    void start();
    void stop();

    // Names the player view uses for the same operations.
    default void setSurfaceView(SurfaceView view) {
        setRenderView(view);
    }

    default void setSurfaceHolder(SurfaceHolder holder) {
        updateRenderTarget(holder);
    }

    default void setRotation(int degrees) {
        rotate(degrees);
    }

    /** Microphone PCM for the cloud (PlayerControl.pushData). */
    default void pushFrame(byte[] data, int offset, int length, int flags) {
        sendAudioPcmData(data, offset, length, flags);
    }

    /** Mutes the stream's audio (VRTCConnection). */
    default void setMuted(boolean muted) {
    }
}

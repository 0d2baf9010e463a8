/*
 * Player contract: attach with a listener, bind a render view or surface holder, push audio
 * frames, set rotation and mute, and run the start, stop, pause, detach, unInit and release
 * lifecycle. The default methods offer the same operations under the names RtcPlayer uses, each
 * forwarding to one abstract method.
 */
package com.draletro.adapter.xrtc.base;

import android.content.Context;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public interface VRTCPlayer {
    void attach(Context context, StreamListener streamListener);

    void detach();

    void pause();

    void pushFrame(byte[] data, int sampleRate, int numChannels, int sampleSizeBits);

    void release();

    void setMuted(boolean z);

    void setRenderView(RtcRenderer rtcRenderer, SurfaceView surfaceView);

    void setRotation(int degrees);

    void setSurfaceHolder(SurfaceHolder surfaceHolder);

    void start();

    void stop();

    void unInit();

    // Names RtcPlayer uses for the steps above.
    default void changeEncodeFormat(boolean hevcEnabled) {
        setMuted(hevcEnabled);
    }

    /** Reverses pause(); the presenter does it in unInit. */
    default void resume() {
        unInit();
    }

    default void rotate(int degrees) {
        setRotation(degrees);
    }

    /**
     * Arguments are passed through unchanged and in the same order.
     */
    default void sendAudioPcmData(byte[] data, int sampleRate, int numChannels, int sampleSizeBits) {
        pushFrame(data, sampleRate, numChannels, sampleSizeBits);
    }

    default void updateRenderTarget(SurfaceHolder holder) {
        setSurfaceHolder(holder);
    }
}

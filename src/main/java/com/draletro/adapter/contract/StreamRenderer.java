package com.draletro.adapter.contract;

import android.view.SurfaceView;

import com.draletro.play.binding.video.VideoCallback;
import com.draletro.play.binding.video.VideoControl;
import com.draletro.play.binding.video.VideoDecodeParams;
import com.draletro.play.preferences.PlayPreferences;

/**
 * Video Renderer Contract
 * Abstract video renderer
 */
public interface StreamRenderer {

    /**
     * Initialize video renderer
     */
    boolean initialize(
            PlayPreferences config,
            VideoCallback callback,
            VideoDecodeParams decodeParams,
            VideoControl control
    );

    /**
     * Prepare renderer
     */
    void prepare();

    /**
     * Stop video renderer
     */
    void stop();

    /**
     * Start rendering
     */
    void startRender();

    /**
     * Submit a frame for rendering
     */
    void submitFrame(byte[] data, int length, int frameIndex, int frameType);

    /**
     * Release resources
     */
    void release();

    /**
     * Set display surface
     */
    void setSurface(SurfaceView surfaceView);

    /**
     * Set frame rate
     */
    void setFrameRate(int frameRate);
}

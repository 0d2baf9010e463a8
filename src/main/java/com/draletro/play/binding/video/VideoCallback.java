package com.draletro.play.binding.video;

/** The renderer's callbacks to the player: bitrate changes and the render pipeline's video events. */
public interface VideoCallback {
    default void setBitrate(float bitrate) {
    }

    /** A video event of EventDispatcher (its codes name them). */
    default void onVideoEvent(int code, Object arg1, Object arg2) {
    }
}

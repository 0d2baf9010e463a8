package com.draletro.play.binding.video;

/** The player as the renderer controls it; it sees the render pipeline's video events. */
public interface VideoControl {
    /** A video event of EventDispatcher (its codes name them). */
    default void onStreamEvent(int code, Object arg1, Object arg2) {
    }
}

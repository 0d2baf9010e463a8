package com.draletro.play.binding.video;

/** The stream session's side of the decoder: it sees the render pipeline's video events. */
public class VideoDecodeParams {
    /** A video event of EventDispatcher (its codes name them). */
    public void onVideoEvent(int code, Object arg1, Object arg2) {
    }
}

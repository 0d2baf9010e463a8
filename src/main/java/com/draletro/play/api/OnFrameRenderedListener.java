package com.draletro.play.api;

/** A frame was rendered: its index and the render time. */
public interface OnFrameRenderedListener {
    void onFrameRendered(int index, long timeMs);
}

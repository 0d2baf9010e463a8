package com.draletro.play.api;

/** A stutter was seen: how many frames and how long. */
public interface OnCatonListener {
    void onCaton(int frames, long durationMs);
}

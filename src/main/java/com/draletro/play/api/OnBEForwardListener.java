package com.draletro.play.api;

/** A transparent message from the backend. */
public interface OnBEForwardListener {
    void onBEForward(String content);
}

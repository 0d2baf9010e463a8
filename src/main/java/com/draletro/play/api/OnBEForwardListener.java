package com.draletro.play.api;

public interface OnBEForwardListener {
    void onBEForward(java.lang.String a0);
}

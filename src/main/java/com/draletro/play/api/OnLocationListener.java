package com.draletro.play.api;

public interface OnLocationListener {
    void onError(com.draletro.core.controlstreamer.ErrorType a0);
    void onLocated(float a0, float a1, float a2);
}

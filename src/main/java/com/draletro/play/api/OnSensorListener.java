package com.draletro.play.api;

public interface OnSensorListener {
    java.lang.Object onSensorChanged(int a0, float a1, float a2, float a3);
}

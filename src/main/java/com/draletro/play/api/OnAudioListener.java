package com.draletro.play.api;

public interface OnAudioListener {
    java.lang.Object AudioStatus = null;
}

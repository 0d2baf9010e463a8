package com.draletro.play.binding.video;

public interface VideoCallback {
    default void setBitrate(float a0) {}
}

package com.draletro.play.api;

/** prepare() reached the cloud: startPlay may follow. */
public interface OnPlayPreparedListener {
    void onPrepared();
}

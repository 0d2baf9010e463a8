package com.draletro.play.api;

/** Data the cloud game sends to the app. */
public interface OnGameDataListener {
    void onGameData(byte[] data);
}

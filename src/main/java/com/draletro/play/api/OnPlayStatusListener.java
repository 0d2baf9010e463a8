package com.draletro.play.api;

/** Status codes of the play session (e.g. 2066 resolution changed, 7000/7001 hang-up reset). */
public interface OnPlayStatusListener {
    void onPlayStatus(int code, int arg1, int arg2, int arg3, String msg);
}

package com.draletro.play.api;

/** Errors of the play session. */
public interface OnPlayErrorListener {
    void onPlayError(int code, String msg, String extra);
}

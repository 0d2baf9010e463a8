package com.draletro.play.api;

/** Stream parameters (JSON) whenever they change. */
public interface OnPlayStreamParamsListener {
    void onStreamParams(String params);
}

package com.draletro.play.api;

/** Result of a file request: the saved file's path, or why it failed. */
public interface OnResultCallBack {
    void onSuccess(String path);

    void onFailed(String msg);
}

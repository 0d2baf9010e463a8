package com.draletro.play.api;

public interface OnLogUploadListener {
    void onResult(int total, int success, int failed, String msg);
}

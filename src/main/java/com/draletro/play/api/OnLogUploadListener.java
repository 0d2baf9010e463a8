package com.draletro.play.api;

public interface OnLogUploadListener {
    void onResult(int a0, int a1, int a2, java.lang.String a3);
}

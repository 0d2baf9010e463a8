package com.draletro.play.api;

public interface OnAsyncTaskCallback {
    void onFailed(int a0);
    void onResult(android.os.Bundle a0);
}

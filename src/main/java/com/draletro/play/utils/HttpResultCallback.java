package com.draletro.play.utils;

public interface HttpResultCallback {
    com.draletro.play.utils.OkHttpEventListener getEventListener();
    void onFailure(int a0, java.lang.String a1);
    void onSuccess(java.lang.String a0, long a1);
}

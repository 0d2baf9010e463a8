package com.draletro.play.api;

public class OnRestartGameCallBack {
    public void onFailed(java.lang.String a0) {}
    public void onSuccess() {}
}

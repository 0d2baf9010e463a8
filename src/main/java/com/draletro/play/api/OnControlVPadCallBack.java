package com.draletro.play.api;

public class OnControlVPadCallBack {
    public void onFailed(int a0) {}
    public void onFailed(java.lang.String a0) {}
    public void onSuccess(int a0, java.lang.String a1) {}
}

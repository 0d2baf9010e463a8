package com.draletro.play.api;

public class OnWebAddressCallBack {
    public void onFailed(java.lang.String a0) {}
    public void onSuccess(java.lang.String a0) {}
}

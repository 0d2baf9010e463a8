package com.draletro.play.api;

public class BaseCallBack {
    public void onFailed(java.lang.String a0) {}
    public void onSuccess() {}
}

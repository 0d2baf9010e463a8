package com.draletro.play.api;

public class OnChangeResolutionCallBack {
    public void onFailed(java.lang.String a0) {}
    public void onSuccess(java.lang.Object a0, java.lang.Object a1) {}
}

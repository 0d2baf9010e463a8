package com.draletro.play.api;

public class OnScreenshotCallBack {
    public void onFailed(java.lang.String a0) {}
    public void onSuccess(byte[] a0) {}
}

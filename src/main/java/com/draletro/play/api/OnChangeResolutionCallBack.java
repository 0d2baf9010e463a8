package com.draletro.play.api;

/** Result of a resolution change: the cloud desktop's new size, or why it failed. */
public class OnChangeResolutionCallBack {
    public void onFailed(String msg) {}
    public void onSuccess(int desktopWidth, int desktopHeight) {}
}

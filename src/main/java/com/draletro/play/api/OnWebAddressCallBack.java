package com.draletro.play.api;

/** Result of a web gamepad request: the page's address (or the release's message), or why it failed. */
public class OnWebAddressCallBack {
    public void onFailed(String msg) {}
    public void onSuccess(String address) {}
}

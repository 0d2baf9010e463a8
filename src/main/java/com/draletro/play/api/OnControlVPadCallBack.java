package com.draletro.play.api;

/** Result of a control vPad request (allocate, release, recycle): the vPad id and the server's message. */
public class OnControlVPadCallBack {
    public void onFailed(int code) {}
    public void onFailed(String msg) {}
    public void onSuccess(int vPadId, String msg) {}
}

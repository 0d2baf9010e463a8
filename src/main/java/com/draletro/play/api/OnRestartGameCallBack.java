package com.draletro.play.api;

/** Result of a game restart on the LS. */
public class OnRestartGameCallBack {
    public void onFailed(String msg) {}
    public void onSuccess() {}
}

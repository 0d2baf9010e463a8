package com.draletro.play.api;

/** Result of a request with no value (e.g. the base info update). */
public class BaseCallBack {
    public void onFailed(String msg) {}
    public void onSuccess() {}
}

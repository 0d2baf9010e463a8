package com.draletro.play.api;

/** Result of a screenshot request: the image bytes, or why there are none. */
public interface OnScreenshotCallBack {
    void onSuccess(byte[] data);

    void onFailed(String msg);
}

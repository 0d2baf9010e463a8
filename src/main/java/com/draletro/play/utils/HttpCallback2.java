/*
 * Callback for HTTP requests: supplies an event listener and receives either a failure code or a
 * body with elapsed time.
 */
package com.draletro.play.utils;

public interface HttpCallback2 {
    OkHttpEventListener getEventListener();
    void onFailure(int code, String error);
    void onSuccess(String msg, long costTime);
}

package com.prisazo.game.net.callback;

/**
 * define @Interface class HttpCallback
 */
public interface HttpCallback {

    /**
     * request succeed callback
     * @param code
     * @param msg
     */
    void onSuccess(int code, String msg);

    /**
     * request failed callback
     * @param code
     * @param msg
     */
    void onError(int code, String msg);
}

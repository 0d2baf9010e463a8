package com.draletro.core.network.api;

/** Outcome of a request, as NetworkCallbacks.ResponseCallback receives it. */
public class ResponseInfo extends RequestError {
    public ResponseInfo(String requestId, int cmd, int code, String message) {
        super(requestId, cmd, code, message);
    }
}

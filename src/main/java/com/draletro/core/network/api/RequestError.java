package com.draletro.core.network.api;

/** Why a request to the access server did not get an answer (or got an error answer). */
public class RequestError {
    public final String requestId;
    public final int cmd;
    public final int code;
    public final String message;

    public RequestError(String requestId, int cmd, int code, String message) {
        this.requestId = requestId;
        this.cmd = cmd;
        this.code = code;
        this.message = message;
    }

    @Override
    public String toString() {
        return "RequestError{" + requestId + ", cmd=" + cmd + ", code=" + code + ", " + message + "}";
    }
}

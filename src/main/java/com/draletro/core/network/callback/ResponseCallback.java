package com.draletro.core.network.callback;

import com.draletro.core.network.api.RequestError;

/** Answer to one access-server request: the parsed response, or a time-out. */
public interface ResponseCallback {
    void onResponse(int cmd, Object entity, RequestError error);

    /** No answer in time; by default the same as an error. */
    default void onTimeout(RequestError error) {
        onError(error);
    }

    default void onError(RequestError error) {
    }
}

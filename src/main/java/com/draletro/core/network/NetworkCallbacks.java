/*
 * Defines the facade's two-method response callback and wraps it as the channel's
 * ResponseCallback. Each RequestError is copied into a ResponseInfo with the same request id, cmd,
 * code and message.
 */
package com.draletro.core.network;

import com.draletro.core.network.api.ResponseInfo;

/** Callback shape used by the SDK facade for access-server requests. */
public final class NetworkCallbacks {
    private NetworkCallbacks() {
    }

    public interface ResponseCallback {
        void onResponse(int cmdtype, Object messageNano, ResponseInfo info);

        void onError(ResponseInfo info);
    }

    /** Adapts the facade's callback to the channel's callback. */
    public static com.draletro.core.network.callback.ResponseCallback wrap(final ResponseCallback callback) {
        if (callback == null) {
            // Null maps to null, so a request can be sent without any callback.
            return null;
        }
        return new com.draletro.core.network.callback.ResponseCallback() {
            @Override
            public void onResponse(int cmd, Object entity, com.draletro.core.network.api.RequestError error) {
                // A null error passes through as a null info rather than an empty ResponseInfo.
                callback.onResponse(cmd, entity, error == null ? null
                        : new ResponseInfo(error.requestId, error.cmd, error.code, error.message));
            }

            @Override
            public void onTimeout(com.draletro.core.network.api.RequestError error) {
                // Timeouts reach the facade as onError.
                callback.onError(new ResponseInfo(error.requestId, error.cmd, error.code, error.message));
            }
        };
    }
}

package com.draletro.core.network;

public interface NetworkCallbacks {
    public static interface ResponseCallback {
        void onError(com.draletro.core.network.api.ResponseInfo a0);
        void onResponse(int a0, java.lang.Object a1, com.draletro.core.network.api.ResponseInfo a2);
    }
}

package com.draletro.core.network.callback;

public interface ResponseCallback {
    void onError(com.draletro.core.network.api.RequestError a0);
    void onResponse(int a0, java.lang.Object a1, com.draletro.core.network.api.RequestError a2);
    void onTimeout(com.draletro.core.network.api.RequestError a0);
}

package com.draletro.core.common.timeout;

public interface TimeoutCallback {
    void onTimeout(java.lang.String a0, long a1);
}

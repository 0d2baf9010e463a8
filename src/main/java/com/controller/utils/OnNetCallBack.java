package com.controller.utils;

public interface OnNetCallBack {
    void onRetryError(java.lang.String a0);
    void onSuccess(java.lang.String a0);
}

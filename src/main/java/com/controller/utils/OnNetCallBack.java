/*
 * Result callback of NetWorkUtils, called on the main thread.
 */
package com.controller.utils;

public interface OnNetCallBack {
    void onRetryError(String msg);

    void onSuccess(String body);
}

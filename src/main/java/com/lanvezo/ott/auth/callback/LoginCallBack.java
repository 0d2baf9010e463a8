/*
 * Callback for a finished login: onResult receives the login's BesTVResult, whether it succeeded
 * or failed.
 */
package com.lanvezo.ott.auth.callback;

import com.lanvezo.ott.beans.BesTVResult;

public interface LoginCallBack {
    void onResult(BesTVResult besTVResult);
}

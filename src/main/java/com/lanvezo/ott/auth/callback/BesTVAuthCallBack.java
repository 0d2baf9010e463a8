/*
 * Callback for a finished auth call: onResult receives its BesTVResult, whether it succeeded or
 * failed.
 */
package com.lanvezo.ott.auth.callback;

import com.lanvezo.ott.beans.BesTVResult;

public interface BesTVAuthCallBack {
    void onResult(BesTVResult besTVResult);
}

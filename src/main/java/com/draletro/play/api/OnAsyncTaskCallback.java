package com.draletro.play.api;

import android.os.Bundle;

/** Result of a session option request: the values in a Bundle, or an error code. */
public interface OnAsyncTaskCallback {
    void onFailed(int code);
    void onResult(Bundle bundle);
}

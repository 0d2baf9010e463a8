/*
 * Callback contract that delivers a payment image view, or a failure message with an integer code.
 */
package com.evsavo;

import android.widget.ImageView;

public interface EvsaVoCallback {

    void responsePayImage(final ImageView qrView);

    void onFailure(String msg, int code);

}

/*
 * Callback contract that delivers a payment bitmap, a failure as a string code and message, or
 * payment success.
 */
package com.evsavo;

import android.graphics.Bitmap;

public interface EvsaVoPayCallback {

    void responsePayImage(final Bitmap qrView);

    void onFailure(String code, String msg);

    void onPaySuccess();


}

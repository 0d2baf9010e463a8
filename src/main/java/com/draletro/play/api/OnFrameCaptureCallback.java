/*
 * Callback that receives one captured frame as an Android Bitmap.
 */
package com.draletro.play.api;

public interface OnFrameCaptureCallback {
    void onFrameCaptured(android.graphics.Bitmap bitmap);
}

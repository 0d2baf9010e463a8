/*
 * Callback that receives frame information as a single string.
 */
package com.draletro.play.api;

public interface OnFrameInfoListener {
    void onFrameInfo(String info);
}

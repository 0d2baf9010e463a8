/*
 * Callback that receives vibration data as one string.
 */
package com.draletro.play.api;

public interface OnVibrateDataListener {
    void onVibrateData(String data);
}

/*
 * Callback that receives gamepad data delivered as one string.
 */
package com.draletro.play.api;

public interface OnGamePadDataListener {
    void onGamePadData(String data);
}

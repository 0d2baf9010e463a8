/*
 * Single callback, onFinish, with no arguments and no result.
 */
package com.controller.listener;

public interface OnGamePadFinishListener {
    void onFinish();
}

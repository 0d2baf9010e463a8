/*
 * Callback saying that play was released, with a code.
 */
package com.draletro.play.api;

public interface OnPlayReleasedListener {
    void onReleased(int code);
}

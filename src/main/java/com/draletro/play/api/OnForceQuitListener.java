/*
 * Callback for a forced quit, with whether it succeeded and a message.
 */
package com.draletro.play.api;

public interface OnForceQuitListener {
    void onForceQuit(boolean success, String msg);
}

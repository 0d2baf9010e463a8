/*
 * Reports each microphone start or stop outcome, or a permission refusal, as one AudioStatus.
 */
package com.draletro.play.api;

/** State of the microphone upload. */
public interface OnAudioListener {
    void onStatus(AudioStatus status);

    enum AudioStatus {
        START_SUCCESS, START_ERROR, STOP_SUCCESS, STOP_ERROR, PERMISSION_DENY, PERMISSION_DENY_NOASK
    }
}

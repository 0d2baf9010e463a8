package com.draletro.play.binding.audio;

import com.draletro.core.datacenter.DataCenter3;

/**
 * The stream's speaker for the RTC engine: on unless the app is in the background or the app
 * muted the game's sound. The engine's callback hears each change.
 */
public class AudioBinding {
    private static volatile AudioBinding instance;
    private AudioStateCallback callback;

    public static AudioBinding getInstance() {
        if (instance == null) {
            synchronized (AudioBinding.class) {
                if (instance == null) instance = new AudioBinding();
            }
        }
        return instance;
    }

    public synchronized void setCallback(AudioStateCallback callback) {
        this.callback = callback;
    }

    public synchronized void removeCallback() {
        callback = null;
    }

    /** The app went to the background or came back. */
    public void onBackStateChanged() {
        notifyState();
    }

    /** The app muted or unmuted the game's sound. */
    public void onMuteChanged() {
        notifyState();
    }

    private void notifyState() {
        AudioStateCallback current;
        synchronized (this) {
            current = callback;
        }
        if (current != null) {
            current.onAudioStateChanged(!DataCenter3.getInstance().getNetwork().isOnBack()
                    && !DataCenter3.getInstance().getPlayer().isAudioMute());
        }
    }

    public static interface AudioStateCallback {
        void onAudioStateChanged(boolean isEnable);
    }
}

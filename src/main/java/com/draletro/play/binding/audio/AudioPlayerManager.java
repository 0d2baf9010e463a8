package com.draletro.play.binding.audio;

import com.draletro.core.datacenter.DataCenter3;

public class AudioPlayerManager {
    private boolean muteValue;
    private static volatile com.draletro.play.binding.audio.AudioPlayerManager instance;
    public static com.draletro.play.binding.audio.AudioPlayerManager getInstance(android.content.Context context) { if (instance == null) { synchronized (AudioPlayerManager.class) { if (instance == null) instance = new AudioPlayerManager(); } } return instance; }
    /** The app went to the background: the game's sound stops until resume. */
    public void pause() {
        DataCenter3.getInstance().getNetwork().setOnBack(true);
    }

    public void resume() {
        DataCenter3.getInstance().getNetwork().setOnBack(false);
    }
    /** The game's sound off or on (the app's setAudioMute): the stream's speaker follows. */
    public void setMute(boolean mute) {
        this.muteValue = mute;
        AudioBinding.getInstance().onMuteChanged();
    }
}

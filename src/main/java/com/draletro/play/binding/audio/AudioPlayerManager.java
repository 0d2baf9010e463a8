package com.draletro.play.binding.audio;

public class AudioPlayerManager {
    private boolean muteValue;
    private static volatile com.draletro.play.binding.audio.AudioPlayerManager instance;
    public static com.draletro.play.binding.audio.AudioPlayerManager getInstance(android.content.Context context) { if (instance == null) { synchronized (AudioPlayerManager.class) { if (instance == null) instance = new AudioPlayerManager(); } } return instance; }
    public void pause() {}
    public void resume() {}
    /** The game's sound off or on (the app's setAudioMute): the stream's speaker follows. */
    public void setMute(boolean mute) {
        this.muteValue = mute;
        AudioBinding.getInstance().onMuteChanged();
    }
}

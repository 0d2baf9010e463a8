package com.draletro.play.binding.audio;

public class AudioPlayerManager {
    private boolean muteValue;
    private static volatile com.draletro.play.binding.audio.AudioPlayerManager instance;
    public static com.draletro.play.binding.audio.AudioPlayerManager getInstance(android.content.Context a0) { if (instance == null) { synchronized (AudioPlayerManager.class) { if (instance == null) instance = new AudioPlayerManager(); } } return instance; }
    public void pause() {}
    public void resume() {}
    public void setMute(boolean a0) { this.muteValue = a0; }
}

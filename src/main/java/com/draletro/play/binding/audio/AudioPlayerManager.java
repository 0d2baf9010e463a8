package com.draletro.play.binding.audio;

public class AudioPlayerManager {
    private boolean muteValue;
    public static com.draletro.play.binding.audio.AudioPlayerManager getInstance(android.content.Context a0) { return null; }
    public void pause() {}
    public void resume() {}
    public void setMute(boolean a0) { this.muteValue = a0; }
}

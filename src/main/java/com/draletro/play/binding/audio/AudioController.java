package com.draletro.play.binding.audio;

public class AudioController {
    public static com.draletro.play.binding.audio.AudioController create(android.content.Context a0) { return new AudioController(); }
    public void start() {}
    public void stop() {}
}

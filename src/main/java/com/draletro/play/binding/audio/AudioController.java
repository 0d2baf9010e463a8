package com.draletro.play.binding.audio;

public class AudioController {
    public static com.draletro.play.binding.input.capture.InputCapture create(android.content.Context a0) { return null; }
    public void start() {}
    public void stop() {}
}

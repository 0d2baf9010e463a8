package com.draletro.play.binding.input.capture;

public class InputCaptureFactory {
    public static com.draletro.play.binding.input.capture.InputCapture create(android.app.Activity a0, com.draletro.play.binding.video.LPEventHandler a1) { return null; }
}

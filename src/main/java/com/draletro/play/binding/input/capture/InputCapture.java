package com.draletro.play.binding.input.capture;

public class InputCapture extends android.content.Context {
    public void disableCapture() {}
    public void release() {}
}

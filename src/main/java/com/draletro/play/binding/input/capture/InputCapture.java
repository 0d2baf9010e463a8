package com.draletro.play.binding.input.capture;

public class InputCapture extends com.controller.keyboard.engine.Context {
    public void disableCapture() {}
    public void release() {}
}

package com.draletro.play.binding.input.capture;

public interface InputCapture extends android.content.Context {
    void disableCapture();
    void release();
}

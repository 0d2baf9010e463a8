package com.draletro.play.binding.video;

public class ByteCounter {
    public void setBaseline(int a0) {}
    public com.controller.keyboard.engine.KeyboardEntry update(int a0) { return null; }
}

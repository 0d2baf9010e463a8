package com.draletro.play.binding.video;

public class ByteCounter {
    public void setBaseline(int a0) {}
    public java.lang.Object update(int a0) { return null; }
}

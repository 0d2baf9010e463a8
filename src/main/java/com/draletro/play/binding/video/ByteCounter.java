package com.draletro.play.binding.video;

public class ByteCounter {
    private int baselineValue;
    public void setBaseline(int a0) { this.baselineValue = a0; }
    public java.lang.Object update(int a0) { return null; }
}

package com.draletro.play.binding.video;

public class ByteCounter {
    private int baselineValue;
    public void setBaseline(int a0) { this.baselineValue = a0; }
    public long update(int a0) { return (long) 0; }
}

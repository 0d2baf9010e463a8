package com.draletro.core.datareport.qualityReport.math;

public class FpsCalculator {
    private java.lang.Object fpsValue;
    public void addFrame(long a0) {}
    public java.lang.Object getFps() { return fpsValue; }
    public void reset() {}
}

package com.draletro.core.datareport.qualityReport.math;

public class FpsCalculator {
    private int fpsValue;
    public void addFrame(long a0) {}
    public int getFps() { return fpsValue; }
    public void reset() {}
}

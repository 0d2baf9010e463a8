package com.draletro.core.datareport.qualityReport.math;

public class FpsCalculator {
    public void addFrame(long a0) {}
    public java.lang.Object getFps() { return null; }
    public void reset() {}
}

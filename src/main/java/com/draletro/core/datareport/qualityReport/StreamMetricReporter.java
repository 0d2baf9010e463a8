package com.draletro.core.datareport.qualityReport;

public class StreamMetricReporter {
    public java.lang.Object report(int a0, int a1, int a2, int a3, int a4, int a5, int a6, int a7) { return null; }
}

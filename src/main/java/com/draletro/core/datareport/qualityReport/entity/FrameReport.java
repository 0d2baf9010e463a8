package com.draletro.core.datareport.qualityReport.entity;

public class FrameReport extends com.draletro.core.datareport.qualityReport.QualityReportConfig {
    public void markRendered(int a0, long a1) {}
    public java.lang.Object recordDecode(int a0, long a1, int a2) { return null; }
    public java.lang.Object recordRenderDelay(int a0, long a1, int a2) { return null; }
    public void recordRenderOpDelay(long a0) {}
    public void recordVideoOpDelay(java.lang.Long a0) {}
}

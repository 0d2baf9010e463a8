package com.draletro.core.datareport.qualityReport;

public class QualityReportConfig {
    public java.lang.Object getConfig() { return null; }
    public java.lang.String getDetailReportUrl() { return null; }
    public static com.draletro.core.datareport.qualityReport.QualityReportConfig getInstance() { return null; }
    public java.lang.String getReportUrl() { return null; }
    public boolean isEnabled() { return false; }
    public void markRendered(int a0, long a1) {}
    public java.lang.Object recordDecode(int a0, long a1, int a2) { return null; }
    public void recordReceive(int a0, int a1, long a2) {}
    public java.lang.Object recordRenderDelay(int a0, long a1, int a2) { return null; }
    public void recordRenderOpDelay(long a0) {}
    public void recordVideoOpDelay(java.lang.Long a0) {}
}

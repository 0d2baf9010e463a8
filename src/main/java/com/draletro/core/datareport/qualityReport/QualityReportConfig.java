package com.draletro.core.datareport.qualityReport;

public class QualityReportConfig {
    private java.util.List<java.lang.String> configValue;
    private java.lang.String detailReportUrlValue;
    private boolean enabledValue;
    private java.lang.String reportUrlValue;
    public java.util.List<java.lang.String> getConfig() { return configValue; }
    public java.lang.String getDetailReportUrl() { return detailReportUrlValue; }
    private static volatile com.draletro.core.datareport.qualityReport.QualityReportConfig instance;
    public static com.draletro.core.datareport.qualityReport.QualityReportConfig getInstance() { if (instance == null) { synchronized (QualityReportConfig.class) { if (instance == null) instance = new QualityReportConfig(); } } return instance; }
    public java.lang.String getReportUrl() { return reportUrlValue; }
    public boolean isEnabled() { return enabledValue; }
    public void markRendered(int a0, long a1) {}
    public java.lang.Object recordDecode(int a0, long a1, int a2) { return null; }
    public void recordReceive(int a0, int a1, long a2) {}
    public java.lang.Object recordRenderDelay(int a0, long a1, int a2) { return null; }
    public void recordRenderOpDelay(long a0) {}
    public void recordVideoOpDelay(java.lang.Long a0) {}
}

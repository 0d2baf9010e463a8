package com.draletro.core.datareport.qualityReport;

public class QualityReportConfig {
    public static final int DETAIL_SENDER_FAIL_MAXCOUNT = 3;
    private com.draletro.core.datareport.qualityReport.QualityReportConfig configValue;
    private java.lang.String detailReportUrlValue;
    private boolean enabledValue;
    private java.lang.String reportUrlValue;
    public com.draletro.core.datareport.qualityReport.QualityReportConfig getConfig() { return configValue; }
    public java.lang.String getDetailReportUrl() { return detailReportUrlValue; }
    private static volatile com.draletro.core.datareport.qualityReport.QualityReportConfig instance;
    public static com.draletro.core.datareport.qualityReport.QualityReportConfig getInstance() { if (instance == null) { synchronized (QualityReportConfig.class) { if (instance == null) instance = new QualityReportConfig(); } } return instance; }
    public java.lang.String getReportUrl() { return reportUrlValue; }
    public boolean isEnabled() { return enabledValue; }
    public void markRendered(int a0, long a1) {}
    public void recordReceive(int a0, int a1, long a2) {}
}

package com.draletro.core.datareport.qualityReport;

public class QualityReportCollection {
    public java.lang.Object getCollector() { return null; }
    public java.lang.Object getCurrent() { return null; }
    public static com.draletro.core.datareport.qualityReport.QualityReportCollection getInstance() { return null; }
    public com.draletro.core.datareport.qualityReport.QualityReportConfig getReport() { return null; }
    public java.lang.Object getStatCollector() { return null; }
    public java.lang.Object getStreamMetricReporter() { return null; }
}

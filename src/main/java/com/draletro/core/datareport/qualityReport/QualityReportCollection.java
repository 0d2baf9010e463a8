package com.draletro.core.datareport.qualityReport;

public class QualityReportCollection {
    private java.lang.Object collectorValue;
    private java.lang.Object currentValue;
    private com.draletro.core.datareport.qualityReport.QualityReportConfig reportValue;
    private java.lang.Object statCollectorValue;
    private java.lang.Object streamMetricReporterValue;
    public java.lang.Object getCollector() { return collectorValue; }
    public java.lang.Object getCurrent() { return currentValue; }
    private static volatile com.draletro.core.datareport.qualityReport.QualityReportCollection instance;
    public static com.draletro.core.datareport.qualityReport.QualityReportCollection getInstance() { if (instance == null) { synchronized (QualityReportCollection.class) { if (instance == null) instance = new QualityReportCollection(); } } return instance; }
    public com.draletro.core.datareport.qualityReport.QualityReportConfig getReport() { return reportValue; }
    public java.lang.Object getStatCollector() { return statCollectorValue; }
    public java.lang.Object getStreamMetricReporter() { return streamMetricReporterValue; }
}

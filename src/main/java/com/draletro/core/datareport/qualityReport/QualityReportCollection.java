package com.draletro.core.datareport.qualityReport;

public class QualityReportCollection {
    private boolean backgroundValue;
    private com.draletro.core.datareport.qualityReport.collection.QualityCollector collectorValue = new com.draletro.core.datareport.qualityReport.collection.QualityCollector();
    private com.draletro.core.datareport.qualityReport.entity.SecondQuality currentValue = new com.draletro.core.datareport.qualityReport.entity.SecondQuality();
    private com.draletro.core.datareport.qualityReport.entity.FrameReport reportValue = new com.draletro.core.datareport.qualityReport.entity.FrameReport();
    private com.draletro.core.datareport.qualityReport.collection.LsStatCollector statCollectorValue;
    private com.draletro.core.datareport.qualityReport.StreamMetricReporter streamMetricReporterValue = new com.draletro.core.datareport.qualityReport.StreamMetricReporter();
    public com.draletro.core.datareport.qualityReport.collection.QualityCollector getCollector() { return collectorValue; }
    public com.draletro.core.datareport.qualityReport.entity.SecondQuality getCurrent() { return currentValue; }
    private static volatile com.draletro.core.datareport.qualityReport.QualityReportCollection instance;
    public static com.draletro.core.datareport.qualityReport.QualityReportCollection getInstance() { if (instance == null) { synchronized (QualityReportCollection.class) { if (instance == null) instance = new QualityReportCollection(); } } return instance; }
    public com.draletro.core.datareport.qualityReport.entity.FrameReport getReport() { return reportValue; }
    public com.draletro.core.datareport.qualityReport.collection.LsStatCollector getStatCollector() { return statCollectorValue; }
    public com.draletro.core.datareport.qualityReport.StreamMetricReporter getStreamMetricReporter() { return streamMetricReporterValue; }
    public void setBackground(boolean a0) { this.backgroundValue = a0; }
}

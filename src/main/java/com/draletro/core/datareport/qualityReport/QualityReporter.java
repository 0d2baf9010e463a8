package com.draletro.core.datareport.qualityReport;

public class QualityReporter {
    private com.draletro.core.datareport.qualityReport.collection.QualityReportCollection collectorValue;
    public void clear() {}
    public com.draletro.core.datareport.qualityReport.collection.QualityReportCollection getCollector() { return collectorValue; }
    private static volatile com.draletro.core.datareport.qualityReport.QualityReporter instance;
    public static com.draletro.core.datareport.qualityReport.QualityReporter getInstance() { if (instance == null) { synchronized (QualityReporter.class) { if (instance == null) instance = new QualityReporter(); } } return instance; }
    public void start() {}
    public void stop() {}
}

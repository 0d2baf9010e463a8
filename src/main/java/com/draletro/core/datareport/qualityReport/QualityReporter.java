package com.draletro.core.datareport.qualityReport;

public class QualityReporter {
    private java.lang.Object collectorValue;
    public void clear() {}
    public java.lang.Object getCollector() { return collectorValue; }
    private static volatile com.draletro.core.datareport.qualityReport.QualityReporter instance;
    public static com.draletro.core.datareport.qualityReport.QualityReporter getInstance() { if (instance == null) { synchronized (QualityReporter.class) { if (instance == null) instance = new QualityReporter(); } } return instance; }
    public void start() {}
    public void stop() {}
}

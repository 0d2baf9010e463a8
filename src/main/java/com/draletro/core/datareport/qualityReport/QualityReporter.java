package com.draletro.core.datareport.qualityReport;

public class QualityReporter {
    public void clear() {}
    public java.lang.Object getCollector() { return null; }
    public static com.draletro.core.datareport.qualityReport.QualityReporter getInstance() { return null; }
    public void start() {}
    public void stop() {}
}

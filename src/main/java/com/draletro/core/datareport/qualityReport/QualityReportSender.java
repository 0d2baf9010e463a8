package com.draletro.core.datareport.qualityReport;

public class QualityReportSender {
    public static com.draletro.core.datareport.qualityReport.QualityReportSender getInstance() { return null; }
    public java.lang.Object getRandomDelay() { return null; }
}

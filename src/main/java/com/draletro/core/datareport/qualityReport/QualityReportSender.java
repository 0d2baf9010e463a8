package com.draletro.core.datareport.qualityReport;

public class QualityReportSender {
    private java.lang.Object randomDelayValue;
    private static volatile com.draletro.core.datareport.qualityReport.QualityReportSender instance;
    public static com.draletro.core.datareport.qualityReport.QualityReportSender getInstance() { if (instance == null) { synchronized (QualityReportSender.class) { if (instance == null) instance = new QualityReportSender(); } } return instance; }
    public java.lang.Object getRandomDelay() { return randomDelayValue; }
    public java.lang.Object send(java.lang.String a0, org.json.JSONObject a1, boolean a2, int a3, int a4) { return null; }
}

package com.draletro.core.datareport.appreport;

public class AppReporter {
    public void clear() {}
    public void clearReported(int a0) {}
    public void flush() {}
    public static com.draletro.core.datareport.appreport.AppReporter getInstance() { return null; }
    public boolean hasReported(com.draletro.core.datareport.appreport.AppReportCode a0) { return false; }
    public boolean isReported(int a0) { return false; }
    public void markReported(int a0) {}
    public void report(int a0) {}
    public void report(int a0, java.lang.String a1) {}
    public void report(int a0, java.lang.String a1, byte a2, int a3, java.lang.String a4, long a5) {}
    public int report(int a0, java.lang.String a1, int a2, int a3, java.lang.String a4, long a5) { return (int) 0; }
    public void report(int a0, java.lang.String a1, java.lang.String a2) {}
    public void report(int a0, java.lang.String a1, java.lang.String a2, boolean a3) {}
    public void reportCode(com.draletro.core.datareport.appreport.AppReportCode a0) {}
    public void reportCode(int a0) {}
    public void reportDetail(int a0, java.lang.String a1, int a2, int a3, java.lang.String a4, long a5) {}
    public void reportEvent(int a0) {}
    public void reportMessage(int a0, java.lang.String a1) {}
    public void reportReleased(com.draletro.core.helper.APPListenerHelper a0, com.draletro.core.datareport.appreport.AppEvent a1) {}
}

package com.draletro.core.datareport.appreport;

public class AppReportManager {
    public static com.draletro.core.datareport.appreport.AppReportManager getInstance() { return null; }
    public void start() {}
}

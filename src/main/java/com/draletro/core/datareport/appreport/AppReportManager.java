package com.draletro.core.datareport.appreport;

public class AppReportManager {
    private static volatile com.draletro.core.datareport.appreport.AppReportManager instance;
    public static com.draletro.core.datareport.appreport.AppReportManager getInstance() { if (instance == null) { synchronized (AppReportManager.class) { if (instance == null) instance = new AppReportManager(); } } return instance; }
    public void start() {}
}

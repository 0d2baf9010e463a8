package com.draletro.core.datareport.appreport;

/** Starts the app-event reporting of a session: LogReportManager's queue and sender, on the report URL in use. */
public class AppReportManager {
    private static volatile AppReportManager instance;

    public static AppReportManager getInstance() {
        if (instance == null) {
            synchronized (AppReportManager.class) {
                if (instance == null) {
                    instance = new AppReportManager();
                }
            }
        }
        return instance;
    }

    /** Starts the report thread, then reads the report URL and sends the reports kept from earlier sessions. */
    public void start() {
        LogReportManager.getInstance().init();
        LogReportManager.getInstance().startReport();
    }
}

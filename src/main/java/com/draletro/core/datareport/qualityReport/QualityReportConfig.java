package com.draletro.core.datareport.qualityReport;

import android.text.TextUtils;

import com.draletro.play.config.PlayConfig;

/**
 * Where and whether quality reports go: both the minute report and the detailed report are sent to the
 * report URL in use (they share the app events' envelope), and reporting is on while there is one. Its frame
 * calls feed the session's frame collector.
 */
public class QualityReportConfig {
    public static final int DETAIL_SENDER_FAIL_MAXCOUNT = 3;
    private static volatile QualityReportConfig instance;

    public static QualityReportConfig getInstance() {
        if (instance == null) {
            synchronized (QualityReportConfig.class) {
                if (instance == null) {
                    instance = new QualityReportConfig();
                }
            }
        }
        return instance;
    }

    public QualityReportConfig getConfig() {
        return this;
    }

    public String getReportUrl() {
        return PlayConfig.getInstance().getReportUrl();
    }

    public String getDetailReportUrl() {
        return PlayConfig.getInstance().getReportUrl();
    }

    public boolean isEnabled() {
        return !TextUtils.isEmpty(getReportUrl());
    }

    /** A frame was rendered at timeMs. */
    public void markRendered(int index, long timeMs) {
        QualityReporter.getInstance().getFpsCollector().onFrameRendered(timeMs);
    }

    /** A frame of size bytes was received at timeMs. */
    public void recordReceive(int index, int size, long timeMs) {
        QualityReporter.getInstance().getFpsCollector().onFrameReceived(timeMs);
    }
}

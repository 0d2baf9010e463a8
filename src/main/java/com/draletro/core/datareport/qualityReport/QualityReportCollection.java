/*
 * Each instance builds its own collector, frame report, current-second holder and stream-metric
 * reporter once, and the getters return those same objects for its whole life. The LS stat
 * collector is the exception: it is not held here but looked up on each call.
 */
package com.draletro.core.datareport.qualityReport;

import com.draletro.core.datareport.qualityReport.collection.LsStatCollector;
import com.draletro.core.datareport.qualityReport.collection.QualityCollector;
import com.draletro.core.datareport.qualityReport.entity.FrameReport;
import com.draletro.core.datareport.qualityReport.entity.SecondQuality;

/**
 * Entry of the stream's parts into quality reporting: RTC stats, frame events, the monitor's per-second values,
 * LS stats and stream-metric tuning, each handed to the collectors of the current session (QualityReporter).
 */
public class QualityReportCollection {
    private static volatile QualityReportCollection instance;
    private final QualityCollector collector = new QualityCollector();
    private final FrameReport report = new FrameReport();
    private final SecondQuality current = new SecondQuality();
    private final StreamMetricReporter streamMetricReporter = new StreamMetricReporter();

    /**
     * Double-checked locking on the volatile field yields one shared instance even when threads
     * race on first use.
     */
    public static QualityReportCollection getInstance() {
        if (instance == null) {
            synchronized (QualityReportCollection.class) {
                if (instance == null) {
                    instance = new QualityReportCollection();
                }
            }
        }
        return instance;
    }

    public QualityCollector getCollector() {
        return collector;
    }

    public FrameReport getReport() {
        return report;
    }

    public SecondQuality getCurrent() {
        return current;
    }

    /**
     * Asks QualityReporter every time, so callers get whichever collector its start() or clear()
     * last put in place.
     */
    public LsStatCollector getStatCollector() {
        return QualityReporter.getInstance().getStatCollector();
    }

    public StreamMetricReporter getStreamMetricReporter() {
        return streamMetricReporter;
    }
}

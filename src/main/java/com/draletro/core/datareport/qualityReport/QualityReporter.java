package com.draletro.core.datareport.qualityReport;

import com.draletro.core.datareport.qualityReport.collection.FpsCollector;
import com.draletro.core.datareport.qualityReport.collection.LsStatCollector;
import com.draletro.core.datareport.qualityReport.collection.QualityReportCollection;

/**
 * Owner of the session's quality collectors: the per-second RTT/loss/delay collection (minute report 4800003),
 * the frame collector (detailed report 4800002) and the LS stat collector. Started with the SDK, stopped and
 * cleared with it; stopping sends what each has gathered.
 */
public class QualityReporter {
    private static volatile QualityReporter instance;
    private QualityReportCollection collector = new QualityReportCollection();
    private FpsCollector fpsCollector = new FpsCollector();
    private LsStatCollector statCollector = new LsStatCollector();

    public static QualityReporter getInstance() {
        if (instance == null) {
            synchronized (QualityReporter.class) {
                if (instance == null) instance = new QualityReporter();
            }
        }
        return instance;
    }

    public QualityReportCollection getCollector() {
        return collector;
    }

    public FpsCollector getFpsCollector() {
        return fpsCollector;
    }

    public LsStatCollector getStatCollector() {
        return statCollector;
    }

    /** A session's collection starts from nothing: what was gathered before the SDK started is not its own. */
    public void start() {
        collector = new QualityReportCollection();
        fpsCollector = new FpsCollector();
        statCollector = new LsStatCollector();
        collector.start();
        fpsCollector.start();
        statCollector.start();
    }

    public void stop() {
        collector.stop();
        fpsCollector.stop();
        statCollector.stop();
    }

    public void clear() {
        stop();
        collector = new QualityReportCollection();
        fpsCollector = new FpsCollector();
        statCollector = new LsStatCollector();
    }
}

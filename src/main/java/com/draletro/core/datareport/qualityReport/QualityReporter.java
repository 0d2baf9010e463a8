package com.draletro.core.datareport.qualityReport;

import com.draletro.core.datareport.qualityReport.collection.QualityReportCollection;

/** Owner of the per-second quality collection: started with the stream, stopped and cleared with it. */
public class QualityReporter {
    private static volatile QualityReporter instance;
    private QualityReportCollection collector = new QualityReportCollection();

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

    public void start() {
        collector.start();
    }

    public void stop() {
        collector.stop();
    }

    public void clear() {
        collector.stop();
        collector = new QualityReportCollection();
    }
}

package com.draletro.core.datareport.qualityReport.entity;

import com.draletro.core.datareport.qualityReport.QualityReporter;

/** The monitor's values of the current second: loss to the minute collection, delays to the LS stat report. */
public class SecondQuality {
    /** Loss rate in 1/10000. */
    public void setLossRate(int lossRate10000) {
        QualityReporter.getInstance().getCollector().addSampleTotals(10000, lossRate10000);
    }

    public void setDecodeDelay(int decodeDelay) {
        QualityReporter.getInstance().getStatCollector().addIntSample(decodeDelay);
    }

    /** The response delay (capture, decode and encode). */
    public void setLaggedCount(int responseDelay) {
        QualityReporter.getInstance().getStatCollector().addIntSampleB(responseDelay);
    }

    /** The LS's latest capture and encode times. */
    public ListEntry getEntry() {
        return QualityReporter.getInstance().getStatCollector().getLatestEntry();
    }
}

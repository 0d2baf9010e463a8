package com.draletro.core.datareport.qualityReport.collection;

import com.draletro.core.datareport.qualityReport.QualityReporter;

import io.welvilio.Stats;

/**
 * Takes the RTC engine's stats for the session's collectors: the stats snapshot and the per-second bitrates go
 * to the frame collector, RTT and loss to the minute collection.
 */
public class QualityCollector {
    public static final String LOG_TAG = "QualityCollector";
    public static final String TAG = "QualityCollector";

    public void collectStats(Stats stats) {
        QualityReporter.getInstance().getFpsCollector().setStats(stats);
    }

    /** Video receive bitrate (kbps) of this second. */
    public void setBitrate(int bitrate) {
        QualityReporter.getInstance().getFpsCollector().setDecodeFps(bitrate);
    }

    /** Audio receive bitrate (kbps) of this second. */
    public void setAudioBitrate(int bitrate) {
        QualityReporter.getInstance().getFpsCollector().setRenderFps(bitrate);
    }

    /** An RTT sample (ms) and the loss rate in 1/10000. */
    public void setRttAndLossRate(int rtt, int lossRate10000) {
        QualityReportCollection collection = QualityReporter.getInstance().getCollector();
        collection.recordRtt(rtt);
        collection.addSampleTotals(10000, lossRate10000);
    }

    /** Time lost to stutters, summed by StutterDetector. */
    public static class StutterStats {
        public int stutterTimeMs;
    }
}

package com.draletro.play.binding.monitor;

import com.draletro.core.datareport.qualityReport.QualityReportCollection;

/** Delay figures of the stream reports (ms). */
public class LatencyUtils {
    /** A measured delay as reported; a negative one (no sample) counts as 0. */
    public static int convertDelay(int delayMs) {
        return delayMs > 0 ? delayMs : 0;
    }

    /** The server's video encode time of the current second, from its stream stats. */
    public static int getEncodeDelay() {
        return (int) QualityReportCollection.getInstance().getCurrent().getEntry().getVideoEncode();
    }

    /** When this report goes out. */
    public static long getSendTime() {
        return System.currentTimeMillis();
    }
}

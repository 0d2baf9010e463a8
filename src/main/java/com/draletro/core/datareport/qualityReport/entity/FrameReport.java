package com.draletro.core.datareport.qualityReport.entity;

import com.draletro.core.datareport.qualityReport.QualityReportConfig;
import com.draletro.core.datareport.qualityReport.QualityReporter;

import java.util.concurrent.TimeUnit;

/** The renderer's frame events, handed to the session's collectors (frame counts and gaps, delays). */
public class FrameReport extends QualityReportConfig {
    private long lastRenderedMs;

    @Override
    public void markRendered(int index, long timeMs) {
        super.markRendered(index, timeMs);
        if (lastRenderedMs > 0 && timeMs > lastRenderedMs) {
            QualityReporter.getInstance().getCollector().recordGap((int) (timeMs - lastRenderedMs));
        }
        lastRenderedMs = timeMs;
    }

    /** A frame received at receiveMs (monotonic clock) has been decoded now. */
    public void recordDecode(int index, long receiveMs, int size) {
        long nowMs = TimeUnit.NANOSECONDS.toMillis(System.nanoTime());
        QualityReporter.getInstance().getFpsCollector().onFrameDecoded(nowMs, (int) Math.max(0, nowMs - receiveMs));
    }

    /** A frame was rendered at renderMs, delayMs after it was received. */
    public void recordRenderDelay(int index, long renderMs, int delayMs) {
        QualityReporter.getInstance().getFpsCollector().onFrameDecodeTime(renderMs, delayMs);
        QualityReporter.getInstance().getCollector().recordDelay(delayMs);
    }

    /** Control-to-render delay of one input (ns). */
    public void recordRenderOpDelay(long delayNs) {
        QualityReporter.getInstance().getCollector().addRenderDelay(TimeUnit.NANOSECONDS.toMillis(delayNs));
    }

    /** Control-to-decode delay of one input (ms). */
    public void recordVideoOpDelay(Long delayMs) {
        QualityReporter.getInstance().getCollector().addDecodeDelay(delayMs);
    }
}

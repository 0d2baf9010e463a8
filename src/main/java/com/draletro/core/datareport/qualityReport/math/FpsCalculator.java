package com.draletro.core.datareport.qualityReport.math;

/** Presented frames since the last reset (the collector resets it every second, so this is the fps). */
public class FpsCalculator {
    private int frames;
    private long lastFrameMs = -1;

    public synchronized void addFrame(long timeMs) {
        if (timeMs != lastFrameMs) {
            frames++;
            lastFrameMs = timeMs;
        }
    }

    public synchronized int getFps() {
        return frames;
    }

    public synchronized void reset() {
        frames = 0;
    }
}

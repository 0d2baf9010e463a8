package com.draletro.core.eventsystem;

/** A stats sample of the stream: loss rate (per ten thousand), jitter (-1 when unknown) and output frame rate. */
public class StatsChangedEvent {
    public final int lossRate10000;
    public final int jitter;
    public final int frameRate;

    public StatsChangedEvent(int lossRate10000, int jitter, int frameRate) {
        this.lossRate10000 = lossRate10000;
        this.jitter = jitter;
        this.frameRate = frameRate;
    }
}

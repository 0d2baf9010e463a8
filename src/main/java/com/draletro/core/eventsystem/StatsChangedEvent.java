package com.draletro.core.eventsystem;

/** Posted on EventBus2 with each stream stats sample: loss rate (1/10000), RTT (-1 when not measured) and output frame rate. */
public class StatsChangedEvent {
    public int lossRate10000;
    public int rtt = -1;
    public int frameRateOutput;

    public StatsChangedEvent(int lossRate10000, int rtt, int frameRateOutput) {
        this.lossRate10000 = lossRate10000;
        this.rtt = rtt;
        this.frameRateOutput = frameRateOutput;
    }
}

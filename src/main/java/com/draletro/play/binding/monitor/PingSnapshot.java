package com.draletro.play.binding.monitor;

/** The latest round-trip time and when it was measured. */
public class PingSnapshot {
    public final int delay;
    public final long time;

    public PingSnapshot(int delay, long time) {
        this.delay = delay;
        this.time = time;
    }
}

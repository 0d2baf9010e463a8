package com.draletro.play.binding.video;

/** A received-bytes counter of one connection path: each update gives the bytes since the last one. */
public class ByteCounter {
    private int baseline;

    public void setBaseline(int baseline) {
        this.baseline = baseline;
    }

    /** A counter that went back (a new connection) counts from zero. */
    public long update(int current) {
        long received = current >= baseline ? current - baseline : current;
        baseline = current;
        return received;
    }
}

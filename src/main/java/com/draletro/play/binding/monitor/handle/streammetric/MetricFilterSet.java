/*
 * Holds one median-EWMA filter per delay metric, each built from the ceiling and alpha values in
 * TuneParams. A value goes through its filter only when that metric's flag was on at construction.
 * A disabled metric returns its input unchanged and leaves its filter's history untouched.
 */
package com.draletro.play.binding.monitor.handle.streammetric;

/**
 * Collection of medianEwmaFilters for rtt, ndt, rdt
 */
final class MetricFilterSet {
    private final MedianEwmaFilter rttFilter;
    private final MedianEwmaFilter ndtFilter;
    private final MedianEwmaFilter rdtFilter;
    private final boolean rttEnabled;
    private final boolean ndtEnabled;
    private final boolean rdtEnabled;

    MetricFilterSet(TuneParams c) {
        this.rttFilter = new MedianEwmaFilter(c.rttBase, c.rttAlpha);
        this.ndtFilter = new MedianEwmaFilter(c.ndtBase, c.ndtAlpha);
        this.rdtFilter = new MedianEwmaFilter(c.rdtBase, c.rdtAlpha);
        this.rttEnabled = c.rttEnabled;
        this.ndtEnabled = c.ndtEnabled;
        this.rdtEnabled = c.rdtEnabled;
    }

    int smoothRtt(int value) {
        // Each filter keeps its own history, so every metric must always go through its own
        // method.
        return this.rttEnabled ? this.rttFilter.filter(value) : value;
    }

    int smoothNdt(int value) {
        return this.ndtEnabled ? this.ndtFilter.filter(value) : value;
    }

    int smoothRdt(int value) {
        return this.rdtEnabled ? this.rdtFilter.filter(value) : value;
    }
}

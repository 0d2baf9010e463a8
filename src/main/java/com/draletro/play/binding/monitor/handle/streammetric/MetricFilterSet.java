package com.draletro.play.binding.monitor.handle.streammetric;

/**
 * Collection of medianEwmaFilters for rtt, ndt, rdt
 */
final class MetricFilterSet {
    private final com.draletro.play.binding.monitor.handle.streammetric.MedianEwmaFilter rttFilter;
    private final com.draletro.play.binding.monitor.handle.streammetric.MedianEwmaFilter ndtFilter;
    private final com.draletro.play.binding.monitor.handle.streammetric.MedianEwmaFilter rdtFilter;
    private final boolean rttEnabled;
    private final boolean ndtEnabled;
    private final boolean rdtEnabled;

    MetricFilterSet(TuneParams c) {
        this.rttFilter = new com.draletro.play.binding.monitor.handle.streammetric.MedianEwmaFilter(c.rttBase, c.rttAlpha);
        this.ndtFilter = new com.draletro.play.binding.monitor.handle.streammetric.MedianEwmaFilter(c.ndtBase, c.ndtAlpha);
        this.rdtFilter = new com.draletro.play.binding.monitor.handle.streammetric.MedianEwmaFilter(c.rdtBase, c.rdtAlpha);
        this.rttEnabled = c.rttEnabled;
        this.ndtEnabled = c.ndtEnabled;
        this.rdtEnabled = c.rdtEnabled;
    }

    int smoothRtt(int i) {
        return this.rttEnabled ? this.rttFilter.filter(i) : i;
    }

    int smoothNdt(int i) {
        return this.ndtEnabled ? this.ndtFilter.filter(i) : i;
    }

    int smoothRdt(int i) {
        return this.rdtEnabled ? this.rdtFilter.filter(i) : i;
    }
}

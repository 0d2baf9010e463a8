package com.draletro.play.binding.monitor;

/** Receives the monitor's one-second samples. */
public interface MonitorReporter {
    boolean isEnabled();

    void onReport(long now, MonitorData data);
}

package com.draletro.play.binding.monitor;

public interface MonitorLifecycle {
    default boolean isEnabled() { return false; }
    default void onReport(long a0, com.draletro.play.binding.monitor.MonitorData a1) {}
    default void start() {}
    default void stop() {}
}

/*
 * Start/stop pair; MonitorManager.init stops old instances before starting replacements.
 */
package com.draletro.play.binding.monitor;

public interface MonitorLifecycle {
    void start();

    void stop();
}

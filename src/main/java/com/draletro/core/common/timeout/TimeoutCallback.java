/*
 * Receives a timer's name and interval in milliseconds when it fires.
 */
package com.draletro.core.common.timeout;

public interface TimeoutCallback {
    void onTimeout(String name, long intervalMs);
}

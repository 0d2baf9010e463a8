/*
 * Receives periodic ticks and a final stop; onTrigger and onStop forward to onTick and onFinish
 * unless overridden.
 */
package com.draletro.core.datareport.qualityReport.helper;

public interface TickListener {
    void onTick(long delay);

    void onFinish(long delay);

    default void onTrigger(long delay) {
        onTick(delay);
    }

    default void onStop(long delay) {
        onFinish(delay);
    }
}

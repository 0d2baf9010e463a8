package com.draletro.core.datareport.qualityReport.helper;

/**
 * Both delays are in milliseconds. onTrigger gets the time since the previous trigger, and onStop
 * gets the time since the last trigger.
 */
public interface TickListener {
    void onTrigger(long delay);

    void onStop(long delay);
}

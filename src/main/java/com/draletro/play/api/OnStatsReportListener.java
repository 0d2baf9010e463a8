/*
 * Callback that receives a statistics report as one string.
 */
package com.draletro.play.api;

public interface OnStatsReportListener {
    void onStatsReport(String stats);
}

/*
 * Packs eight integer metrics into one JSON object and logs its text at WATER level.
 */
package com.draletro.core.datareport.qualityReport;

import com.draletro.core.common.log.VIULogger;

import org.json.JSONException;
import org.json.JSONObject;

/** Writes each stream-metric tuning result (raw and adjusted loss, RTT and delays) to the water log. */
public class StreamMetricReporter {
    public void report(int adjPrimaryLoss, int adjSecondaryLoss, int adjEventCount, int rawRtt, int adjRtt,
                       int rawNetDelay, int adjNetDelay, int adjReadDelay) {
        // JSONObject.put declares JSONException, so the build is wrapped; on failure only the
        // error text is logged at ERROR and nothing reaches the caller.
        try {
            JSONObject json = new JSONObject().put("adj_primary_loss", adjPrimaryLoss)
                    .put("adj_secondary_loss", adjSecondaryLoss).put("adj_event_count", adjEventCount)
                    .put("raw_rtt", rawRtt).put("adj_rtt", adjRtt).put("raw_net_delay", rawNetDelay)
                    .put("adj_net_delay", adjNetDelay).put("adj_read_delay", adjReadDelay);
            VIULogger.water(VIULogger.WATER, "StreamMetric", json.toString());
        } catch (JSONException e) {
            VIULogger.water(VIULogger.ERROR, "StreamMetric", e.toString());
        }
    }
}

/*
 * A process-wide singleton that adjusts seven stream metrics before reporting and returning them.
 * reload reads rule parameters from the cloud config center, matched by access key and game id. It
 * then resets the counter smoothers and rebuilds the filters from the stream's fps. adjust passes
 * the two loss values through CappedSmoother, the connection-state and event-count values through
 * a factor-scaled smoother with slowed decay, and the three delay values through MetricFilterSet.
 * Without a loaded config, raw values are reported and returned.
 */
package com.draletro.play.binding.monitor.handle.streammetric;

import android.text.TextUtils;

import com.draletro.core.cloudconfigcenter.CloudConfigCenter;
import com.draletro.core.cloudconfigcenter.entity.CloudJsonEntity;
import com.draletro.core.cloudconfigcenter.entity.StreamMetricTuneConfig;
import com.draletro.core.datacenter.DataCenter3;
import com.draletro.core.datareport.qualityReport.QualityReportCollection;

import java.util.List;
import java.util.Map;

public final class StreamMetricManager {
    private final static StreamMetricManager instance = new StreamMetricManager();

    /**
     * volatile so that adjust on another thread sees a config published by reload.
     */
    private volatile TuneParams config;

    private CappedSmoother primaryFilter = new CappedSmoother(60, 0.00d, 55, 0.12d, 1.00d);
    private CappedSmoother secondaryFilter = new CappedSmoother(60, 0.00d, 55, 0.12d, 1.00d);
    private Double smoothedRate;
    private Double smoothedCount;
    private MetricFilterSet filters;

    private StreamMetricManager() {
    }

    public static StreamMetricManager getInstance() {
        return instance;
    }

    /**
     * config must be set before refreshParams, which reads it for gains and filters. Clearing the
     * two counters makes the next samples start without history.
     */
    public void reload() {
        config = fetchConfig();
        smoothedRate = null;
        smoothedCount = null;
        refreshParams();
    }


    public TuneResult adjust(
            int rawPrimaryLoss,
            int rawSecondaryLoss,
            int rawConnState,
            int rawEventCount,
            int rawRtt,
            int rawNetDelay,
            int rawReadDelay
    ) {
        TuneParams p = config;
        if (p == null) {
            // Raw rtt and raw net delay fill both the raw and the adjusted report slots.
            report(rawPrimaryLoss, rawSecondaryLoss, rawEventCount, rawRtt, rawRtt, rawNetDelay, rawNetDelay, rawReadDelay);
            return new TuneResult(rawPrimaryLoss, rawSecondaryLoss, rawConnState, rawEventCount, rawRtt, rawNetDelay, rawReadDelay);
        }

        // The current fps, or 60 when it is unknown, bounds both loss outputs.
        int roundingCeil = getRefreshSeconds();

        int adjPrimary = p.primaryEnabled ? clamp(primaryFilter.update(rawPrimaryLoss), rawPrimaryLoss, roundingCeil) : rawPrimaryLoss;
        int adjSecondary = p.secondaryEnabled ? clamp(secondaryFilter.update(rawSecondaryLoss), rawSecondaryLoss, roundingCeil) : rawSecondaryLoss;
        int adjConnState = rawConnState;
        int adjEventCount = rawEventCount;
        // Both values share lossFactor but keep separate smoothing state.
        if (p.lossEnabled) {
            adjConnState = smoothRound(rawConnState, p.lossFactor);
            adjEventCount = smoothCount(rawEventCount, p.lossFactor);
        }

        int adjRtt = rawRtt, adjNetDelay = rawNetDelay, adjReadDelay = rawReadDelay;

        // A local copy, so a reload that swaps the filters cannot change the set in the middle of
        // a call.
        MetricFilterSet ms = filters;
        if (ms != null) {
            adjRtt = ms.smoothRtt(rawRtt);
            adjNetDelay = ms.smoothNdt(rawNetDelay);
            adjReadDelay = ms.smoothRdt(rawReadDelay);
        }

        report(adjPrimary, adjSecondary, adjEventCount, rawRtt, adjRtt, rawNetDelay, adjNetDelay, adjReadDelay);
        return new TuneResult(adjPrimary, adjSecondary, adjConnState, adjEventCount, adjRtt, adjNetDelay, adjReadDelay);
    }

    private void refreshParams() {
        // An fps of zero or less counts as unknown and is replaced by 60.
        int effectiveCeil = DataCenter3.getInstance().getStreamData().fps;
        if (effectiveCeil <= 0) {
            effectiveCeil = 60;
        }
        double h = getHeadroom(config);
        double baseAlpha = getAlpha(config);
        double dec = getDecayFactor(config);
        // The switch threshold sits headroom below the ceiling, for example 60 - 5 = 55. Above it,
        // rises move at alpha; falls use decayFactor.
        double cap = Math.max(0.0d, (double) effectiveCeil - h);
        double primaryGain = (config != null && config.primaryEnabled) ? config.primaryFactor : 0.0d;
        // The secondary smoother's growth factor is the value stored in secondaryThreshold.
        double secondaryGain = (config != null && config.secondaryEnabled) ? config.secondaryThreshold : 0.0d;
        primaryFilter = new CappedSmoother((double) effectiveCeil, primaryGain, cap, baseAlpha, dec);
        secondaryFilter = new CappedSmoother((double) effectiveCeil, secondaryGain, cap, baseAlpha, dec);
        // Without a config, delay values pass through unfiltered.
        filters = (config != null) ? new MetricFilterSet(config) : null;
    }

    private static double getHeadroom(TuneParams c) {
        return c != null ? c.headroom : 5.0d;
    }

    private static double getAlpha(TuneParams c) {
        return c != null ? c.alpha : 0.12d;
    }

    private static double getDecayFactor(TuneParams c) {
        return c != null ? c.decayFactor : 1.0d;
    }

    private int getRefreshSeconds() {
        int v = DataCenter3.getInstance().getStreamData().fps;
        return v > 0 ? v : 60;
    }

    private static int clamp(double smoothed, int raw, int ceil) {
        // Example: smoothed 61.4, raw 50 and ceiling 60 give max(61, 50) = 61, then min 60 = 60.
        // The outer max keeps the result at zero or above.
        return Math.max(0, Math.min(Math.max((int) Math.round(smoothed), raw), ceil));
    }

    private int smoothRound(int raw, double factor) {
        smoothedRate = smoothRate(raw, factor, smoothedRate);
        return Math.round(smoothedRate.floatValue());
    }

    private int smoothCount(int raw, double factor) {
        smoothedCount = smoothRate(raw, factor, smoothedCount);
        // A raw count of zero or less reports 0 and resets the history; any positive count reports
        // at least 1.
        if (raw <= 0) {
            return 0;
        }
        int rounded = Math.round(smoothedCount.floatValue());
        return Math.max(1, rounded);
    }


    private double smoothRate(int raw, double factor, Double prev) {
        // A non-positive raw resets the stored value to 0, so the next positive sample jumps
        // straight to its target, because only drops are damped.
        if (raw <= 0) {
            return 0.0d;
        }

        // Scaled target: a positive factor can only raise it above raw, and a zero or negative
        // factor can only lower it; for example, raw 10 with factor -0.3 gives 7.
        double next = Math.max(0.0f, raw * (1.0f + (float) factor));
        if (factor <= 0.0d) {
            next = Math.min(next, (float) raw);
        } else {
            next = Math.max(next, (float) raw);
        }
        if (prev == null) {
            return next;
        }
        double delta = next - prev.doubleValue();
        if (delta < 0.0d) {
            // Only decreases are slowed by decayFactor; increases go straight to the target.
            next = prev.doubleValue() + (getDecayFactor(this.config) * delta);
        }
        Double out = Double.valueOf(Math.max(0.0d, next));
        if (factor <= 0.0d) {
            // With a non-positive factor the output never exceeds raw.
            out = Double.valueOf(Math.min(out.doubleValue(), raw));
        }
        return out.doubleValue();
    }

    private TuneParams fetchConfig() {
        CloudJsonEntity.BodyBean benyBean = CloudConfigCenter.getInstance().getBody2();
        if (benyBean == null) {
            return null;
        }

        StreamMetricTuneConfig mmc = benyBean.getStreamMTC();
        if (mmc == null) {
            return null;
        }
        List<StreamMetricTuneConfig.Group> groups = mmc.getGroups();
        if (groups == null || groups.isEmpty()) {
            return null;
        }

        String targetAccessKey = DataCenter3.getInstance().getControl().accessKey;
        String targetGroupKey = String.valueOf(DataCenter3.getInstance().getSession().getGameId());

        TuneParams hit = null;
        // A group whose access key equals the current one returns its match at once. A group with
        // an empty key is a fallback, and a later matching fallback replaces an earlier one.
        for (StreamMetricTuneConfig.Group item : groups) {
            if (item == null || item.getRules() == null) {
                continue;
            }
            String accessKey = item.getAccessKey();
            boolean isTarget = !TextUtils.isEmpty(accessKey) && TextUtils.equals(accessKey, targetAccessKey);
            if (!TextUtils.isEmpty(accessKey) && !isTarget) {
                continue;
            }

            TuneParams rule = findMatchingRule(item.getRules(), targetGroupKey);
            if (rule != null) {
                if (!TextUtils.isEmpty(accessKey)) {
                    return rule;
                }
                hit = rule;
            }
        }
        return hit;
    }

    private TuneParams findMatchingRule(List<Map<String, String>> rules, String targetGroupKey) {
        // The first rule whose decoded group key equals the game id wins; rules that fail decoding
        // are skipped.
        for (Map<String, String> e : rules) {
            if (e == null) continue;
            TuneParams r = CipherConfigParser.parseConfig(e);
            if (r == null) continue;
            if (TextUtils.equals(r.groupKey, targetGroupKey)) {
                return r;
            }
        }
        return null;
    }

    private void report(
            int adjPrimaryLoss,
            int adjSecondaryLoss,
            int adjEventCount,
            int rawRtt,
            int adjRtt,
            int rawNetDelay,
            int adjNetDelay,
            int adjReadDelay
    ) {
        QualityReportCollection.getInstance().getStreamMetricReporter().report(adjPrimaryLoss, adjSecondaryLoss, adjEventCount,
                rawRtt, adjRtt, rawNetDelay, adjNetDelay, adjReadDelay);
    }

    /**
     * Fields follow the parameter order of adjust: primary loss, secondary loss, connection state,
     * event count, rtt, net delay, read delay.
     */
    public static final class TuneResult {
        public final int firstValue;
        public final int secondValue;
        public final int thirdValue;
        public final int fourthValue;
        public final int fifthValue;
        public final int sixthValue;
        public final int seventhValue;

        TuneResult(int firstValue, int secondValue, int thirdValue, int fourthValue, int fifthValue, int sixthValue, int seventhValue) {
            this.firstValue = firstValue;
            this.secondValue = secondValue;
            this.thirdValue = thirdValue;
            this.fourthValue = fourthValue;
            this.fifthValue = fifthValue;
            this.sixthValue = sixthValue;
            this.seventhValue = seventhValue;
        }
    }
}

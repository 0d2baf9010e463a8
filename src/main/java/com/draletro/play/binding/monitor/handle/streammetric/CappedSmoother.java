/*
 * Smooths a stream of values toward a target of raw × (1 + growthFactor). A rise is taken at once
 * while both the target and the previous output are below switchThreshold; other rises move at
 * upRate and falls move at downRate. The result is never below the current raw input and never
 * above maxValue, and the last output is kept between calls.
 */
package com.draletro.play.binding.monitor.handle.streammetric;

/**
 * Exponential smoother with separate rates for rising and falling values, capped at a maximum.
 */
final class CappedSmoother {
    private final double maxValue;
    private final double growthFactor;
    private final double switchThreshold;
    private final double upRate;
    private final double downRate;
    /**
     * Null until the first update, which returns the target capped at maxValue and stores it.
     */
    private Double lastValue;

    CappedSmoother(double maxValue, double growthFactor, double switchThreshold, double upRate, double downRate) {
        this.maxValue = maxValue;
        this.growthFactor = growthFactor;
        this.switchThreshold = switchThreshold;
        this.upRate = upRate;
        this.downRate = downRate;
    }

    double update(double raw) {
        Double next;
        double target = (1.0d + this.growthFactor) * raw;
        if (this.lastValue == null) {
            this.lastValue = Double.valueOf(Math.min(target, this.maxValue));
            return this.lastValue.doubleValue();
        }
        double diff = target - this.lastValue.doubleValue();
        if (diff > 0.0d) {
            // Example with upRate 0.12 and threshold 55: last 50 and target 58 give 50 + 0.12 × 8
            // = 50.96.
            if (target >= this.switchThreshold || this.lastValue.doubleValue() >= this.switchThreshold) {
                next = Double.valueOf(this.lastValue.doubleValue() + (this.upRate * diff));
            } else {
                // below the threshold a rise is taken over at once
                next = Double.valueOf(target);
            }
            this.lastValue = next;
        } else {
            this.lastValue = Double.valueOf(this.lastValue.doubleValue() + (this.downRate * diff));
        }
        // A partial fall or a slow rise can leave the smoothed value under raw, so it is raised
        // back to raw before the cap is applied.
        this.lastValue = Double.valueOf(Math.max(this.lastValue.doubleValue(), raw));
        this.lastValue = Double.valueOf(Math.min(this.lastValue.doubleValue(), this.maxValue));
        return this.lastValue.doubleValue();
    }
}

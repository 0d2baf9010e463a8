/*
 * Smooths integer samples with an exponential moving average. Its input is limited to a ceiling of
 * three times the median of up to 21 recent accepted samples, or minCeiling if that is larger. A
 * sample above the ceiling keeps only 5% of its excess and is not added to the window, so a spike
 * cannot lift the median. The values 999 and 499 bypass smoothing entirely.
 */
package com.draletro.play.binding.monitor.handle.streammetric;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Exponential smoothing of integer samples, with outliers above a median-based ceiling damped.
 */
final class MedianEwmaFilter {
    private static final int WINDOW_SIZE = 21;
    private static final Set<Integer> sentinelValues =
            new HashSet<>(Arrays.asList(999, 499));
    private final double minCeiling;
    private final double alpha;
    /**
     * Fills in arrival order, then slides by one and drops the oldest sample.
     */
    private final int[] window = new int[WINDOW_SIZE];
    private int sampleCount;
    private Double smoothed;

    MedianEwmaFilter(double minCeiling, double alpha) {
        this.minCeiling = minCeiling;
        this.alpha = alpha;
    }

    private double median() {
        int[] arr = Arrays.copyOf(this.window, this.sampleCount);
        Arrays.sort(arr);
        int mid = this.sampleCount / 2;
        if ((this.sampleCount & 1) == 1) {
            return (double) arr[mid];
        }
        return ((double) (arr[mid - 1] + arr[mid])) / 2.0d;
    }

    private void addSample(int sample) {
        if (this.sampleCount < WINDOW_SIZE) {
            this.window[this.sampleCount++] = sample;
            return;
        }
        System.arraycopy(this.window, 1, this.window, 0, WINDOW_SIZE - 1);
        this.window[WINDOW_SIZE - 1] = sample;
    }

    int filter(int sample) {
        if (sentinelValues.contains(sample)) {
            // Sentinels are returned unchanged and kept out of the window; they only seed the
            // average when no average exists yet.
            if (this.smoothed == null) {
                this.smoothed = (double) sample;
            }
            return sample;
        }
        // The first ordinary sample seeds both the window and the average, replacing any average
        // seeded by a sentinel, and is returned as is.
        if (this.sampleCount == 0) {
            this.window[0] = sample;
            this.sampleCount = 1;
            this.smoothed = (double) sample;
            return sample;
        }
        double m = median();
        double ceil = Math.max(m * 3.0d, this.minCeiling);
        double effective = sample;
        if (effective > ceil) {
            // Example: median 40 and minCeiling 130 give a ceiling of 130, so a sample of 330
            // becomes 130 + 200 × 0.05 = 140.
            effective = ceil + ((effective - ceil) * 0.05d);
        } else {
            addSample(sample);
        }
        this.smoothed = this.smoothed + (this.alpha * (effective - this.smoothed));
        // Rounded to the nearest integer and floored at zero.
        return Math.max(0, Math.round(this.smoothed.floatValue()));
    }
}

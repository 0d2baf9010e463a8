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
        int size2 = this.sampleCount / 2;
        if ((this.sampleCount & 1) == 1) {
            return (double) arr[size2];
        }
        return ((double) (arr[size2 - 1] + arr[size2])) / 2.0d;
    }

    private void addSample(int i) {
        if (this.sampleCount < WINDOW_SIZE) {
            int[] iArr = this.window;
            int i2 = this.sampleCount;
            this.sampleCount = i2 + 1;
            iArr[i2] = i;
            return;
        }
        System.arraycopy(this.window, 1, this.window, 0, WINDOW_SIZE - 1);
        this.window[WINDOW_SIZE - 1] = i;
    }

    int filter(int i) {
        if (sentinelValues.contains(i)) {
            if (this.smoothed == null) {
                this.smoothed = (double) i;
            }
            return i;
        }
        if (this.sampleCount == 0) {
            this.window[0] = i;
            this.sampleCount = 1;
            this.smoothed = (double) i;
            return i;
        }
        double m = median();
        double ceil = Math.max(m * 3.0d, this.minCeiling);
        double effective = (double) i;
        if (effective > ceil) {
            effective = ceil + ((effective - ceil) * 0.05d);
        } else {
            addSample(i);
        }
        this.smoothed = this.smoothed + (this.alpha * (effective - this.smoothed));
        return Math.max(0, Math.round(this.smoothed.floatValue()));
    }
}

/*
 * Sets up storage for weighted samples: an array of five Sample slots, a list for sorted samples,
 * and comparators that order samples by weight or by value.
 */
package com.draletro.play.utils;

import java.util.ArrayList;
import java.util.Comparator;

public class WeightedPercentile {
    /**
     * Orders by weight, ascending, despite its name.
     */
    private static final Comparator<Sample> BY_INDEX = new Comparator<Sample>() {
        @Override
        public int compare(Sample sample0, Sample sample1) {
            return sample0.weight - sample1.weight;
        }
    };
    private static final Comparator<Sample> BY_VALUE = new Comparator<Sample>() {
        @Override
        public int compare(Sample sample0, Sample sample1) {
            return sample0.value < sample1.value ? -1 : (sample1.value < sample0.value ? 1 : 0);
        }
    };
    private final Sample[] samples;
    private final ArrayList<Sample> sortedSamples;
    private final int maxCount;
    private int nextSampleIndex;

    private static class Sample {
        public float value;
        public int weight;
    }

    /**
     * The array length is 5 whatever maxCount is, and nextSampleIndex starts at -1.
     */
    public WeightedPercentile(int maxCount) {
        this.maxCount = maxCount;
        this.samples = new Sample[5];
        this.sortedSamples = new ArrayList<>();
        this.nextSampleIndex = -1;
    }
}

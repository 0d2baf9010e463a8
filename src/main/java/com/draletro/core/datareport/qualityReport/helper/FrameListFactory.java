package com.draletro.core.datareport.qualityReport.helper;

import com.draletro.core.datareport.qualityReport.entity.ListEntry;

import java.util.ArrayList;

/**
 * Splits the values of an LS stat packet into one entry a second: each four values in a row are the audio
 * capture, video capture, audio encode and video encode times; a short tail is dropped.
 */
public class FrameListFactory {
    public static ArrayList<ListEntry> parse(short count, byte[] values) {
        long[] wide = new long[Math.min(count, values.length)];
        for (int i = 0; i < wide.length; i++) wide[i] = values[i];
        return parse(count, wide);
    }

    public static ArrayList<ListEntry> parse(short count, short[] values) {
        long[] wide = new long[Math.min(count, values.length)];
        for (int i = 0; i < wide.length; i++) wide[i] = values[i];
        return parse(count, wide);
    }

    public static ArrayList<ListEntry> parse(short count, int[] values) {
        long[] wide = new long[Math.min(count, values.length)];
        for (int i = 0; i < wide.length; i++) wide[i] = values[i];
        return parse(count, wide);
    }

    public static ArrayList<ListEntry> parse(short count, long[] values) {
        ArrayList<ListEntry> entries = new ArrayList<>();
        for (int i = 0; i + 3 < count && i + 3 < values.length; i += 4) {
            entries.add(new ListEntry(values[i], values[i + 1], values[i + 2], values[i + 3]));
        }
        return entries;
    }
}

/*
 * Static helpers for the stats classes: rounding with a floor of 0 and an optional cap, a 1-based
 * current second, int sums and truncated averages, and sorting a list ascending in place to keep
 * its lowest fraction for percentile reads.
 */
package com.draletro.core.datareport.qualityReport.math;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * Statistics helpers: rounding, sums, averages and percentile trimming of sample lists.
 */
public class QualityStats {

    public static double roundNonNegative(int decimalPlaces, double value) {
        // new BigDecimal(double) uses the exact binary value and throws for NaN or infinity.
        // HALF_UP then rounds, so 2.25 at one place gives 2.3, and -1.5 becomes 0.
        double roundedValue = new BigDecimal(value).setScale(decimalPlaces, BigDecimal.ROUND_HALF_UP).doubleValue();
        if(roundedValue < 0){
            roundedValue = 0;
        }
        return roundedValue;
    }

    public static double roundClamped(int decimalPlaces, double value, double maxValue) {
        double roundedValue = new BigDecimal(value).setScale(decimalPlaces, BigDecimal.ROUND_HALF_UP).doubleValue();
        if(roundedValue < 0){
            roundedValue = 0;
        }
        // The cap at maxValue applies after the floor at 0. Example: 1.234 with two places and max
        // 1.0 gives 1.0.
        return roundedValue >= maxValue ? maxValue : roundedValue;
    }

    public static int getCurrentSecond() {
        Calendar calendar = Calendar.getInstance();

        int seconds = calendar.get(Calendar.SECOND);
        // Calendar.SECOND runs from 0 to 59, so the result is 1 to 60.
        return seconds+1;
    }


    public static int getAverage(List<Integer> values){
        int size = values.size();
        if (size == 0) {
            return 0;
        }

        // Integer division truncates, so [1, 2] averages to 1.
        return getSum(values) / size;
    }

    /**
     * 对 list 原地升序排序，返回只保留前 tailPercent 比例数据的子列表，比例无效时返回原 list
     *
     * @param list 需要处理的列表
     * @param tailPercent 保留的数据比例
     * @return 处理后的list
     */
    public static List<Integer> sortAndTrim(List<Integer> list, float tailPercent) {
        int size = list.size();

        if (size <= 1) {
            return list;
        }

        Collections.sort(list, new Comparator<Integer>() {
            @Override
            public int compare(Integer lhs, Integer rhs) {
                if (lhs > rhs) {
                    return 1;
                } else if (lhs < rhs) {
                    return -1;
                }
                return 0;
            }
        });

        // Keeps size minus the truncated dropped share. Example: 20 samples at 0.95f drop 1 and
        // keep 19, but 5 samples drop (int)0.25 = 0, so the whole list is returned.
        int newSize = size - (int)(size * (1 - tailPercent));

        // A tailPercent of 0, or of 1 and above, gives 0 or at least size here, so the list comes
        // back whole, though sorted.
        if (newSize <= 0 || newSize >= size) {
            return list;
        }

        // The result is a view backed by list, so writes to it change the caller's list.
        return list.subList(0, newSize);

    }

    public static int getAverageLong(List<Long> values){
        int size = values.size();
        if (size == 0) {
            return 0;
        }

        // Averages the int total from getSumLong, truncated by integer division.
        return getSumLong(values) / size;
    }

    /**
     * 对 list 原地升序排序，返回只保留前 tailPercent 比例数据的子列表，比例无效时返回原 list
     *
     * @param list 需要处理的列表
     * @param tailPercent 保留的数据比例
     * @return 处理后的list
     */
    public static List<Long> sortAndTrimLong(List<Long> list, float tailPercent) {
        int size = list.size();

        if (size <= 1) {
            return list;
        }

        Collections.sort(list, new Comparator<Long>() {
            @Override
            public int compare(Long lhs, Long rhs) {
                if (lhs > rhs) {
                    return 1;
                } else if (lhs < rhs) {
                    return -1;
                }
                return 0;
            }
        });

        int newSize = size - (int)(size * (1 - tailPercent));

        if (newSize <= 0 || newSize >= size) {
            return list;
        }

        return list.subList(0, newSize);

    }

    public static int getSum(List<Integer> list){
        if (list == null || list.isEmpty()) {
            return 0;
        }

        int sum = 0;
        try {
            for (int i = 0; i < list.size(); i++) {
                sum += list.get(i);
            }
        } catch (Exception e){
            throw new IllegalArgumentException("list cannot be summed", e);
        }
        return sum;
    }

    public static int getSumLong(List<Long> values){
       // A null list gives 0, and an empty one also sums to 0 through the loop.
       if(values == null) {
           return 0;
       }

        int sum = 0;
        Iterator<Long> iterator = values.iterator();
        while (iterator.hasNext()){
           Long temp = iterator.next();
           sum += temp;
        }
        return sum;
    }
}

/*
 * Accumulates a running sum in a long and a count under the instance lock. Readers get a truncated
 * int or a double average, or the sum saturated to int range, and reset clears both.
 */
package com.draletro.core.datareport.qualityReport.math;

import java.util.List;

/**
 * 均值计算器：累计数据个数与总和，计算平均值（avg = sum/count）。
 */
public class RunningAverage {
    private long sum;
    private int count;


    public synchronized int getAverageInt() {
        if (count == 0) {
            return 0;
        }

        // Truncates toward zero: sum 7 over count 2 gives 3 here and 3.5 from getAverage.
        return (int) (sum / count);
    }

    public synchronized void add(int value){
        sum+=value;
        count++;
    }

    public synchronized void addAll(List<Integer> values){
        if (values == null) {
            return;
        }
        for (int index = 0; index < values.size(); index++) {
            Integer value = values.get(index);
            // Null entries are skipped and not counted.
            if (value == null) {
                continue;
            }
            sum += value;
            count++;
        }
    }

    public synchronized double getAverage() {
        if (count == 0) {
            return 0;
        }

        return sum/(double)count;
    }

    public synchronized void reset(){
        sum = 0;
        count = 0;
    }

    public synchronized int getClampedSum() {
        // Saturates at the int bounds instead of wrapping.
        if (sum > Integer.MAX_VALUE) {
            return Integer.MAX_VALUE;
        }
        if (sum < Integer.MIN_VALUE) {
            return Integer.MIN_VALUE;
        }
        return (int) sum;
    }
}

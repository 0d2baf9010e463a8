/*
 * Collects int samples in a synchronized list, fed by addValue or by getElapsedSince, which turns
 * the gap between calls into a sample, and derives statistics from them with QualityStats helpers.
 * Several readers sort the stored list in place, and getTrimmedMax and clampAndAverage replace the
 * field with a trimmed list, so calling them changes what later statistics see. Each method other
 * than getValues and resetTime synchronizes on the instance.
 */
package com.draletro.core.datareport.qualityReport.math;

import com.draletro.core.common.log.VIULogger;
import com.draletro.core.datareport.qualityReport.collection.QualityCollector;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Ping 采样统计器：线程安全地收集采样值，支持平均值、最小值、分位数和间隔时间统计。
 */
public class PingStats {
    List<Integer> values;
    long lastTime;

    public PingStats(){
        this.values = Collections.synchronizedList(new ArrayList<Integer>());
    }

    public synchronized int getAverage(){
        return QualityStats.getAverage(this.values);
    }

    /**
     * Counts samples that dropped from the previous sample by at least {@code spikeRatio}
     * of the previous value (e.g. 0.1f = 10%).
     */
    public synchronized int countSpikes(float spikeRatio) {
        int spikeCount = 0;
        int prevValue = 0;
        for (int v : this.values) {
            // Skips the first sample and any comparison against a zero or negative predecessor,
            // which also avoids dividing by zero.
            if (prevValue > 0) {
                // Percentage drop from the previous sample, truncated toward zero; rises give
                // negative values. Example: 200 then 170 gives 15, which meets the threshold of 10
                // for a 0.1f ratio.
                int increasePct = (prevValue - v) * 100 / prevValue;
                if (increasePct >= (int)(100 * spikeRatio)) {
                    spikeCount++;
                }
            }
            prevValue = v;
        }
        return spikeCount;
    }

    public synchronized int getTrimmedMax(int maxThreshold, float percent) {
        int i;
        if (percent <= 0) {
            return 0;
        }
        if (percent >= 1.0) {
            percent = 1.0F;
        }
        VIULogger.water(VIULogger.DEBUG, "MutiAreaPing", "origin list size:" + this.values.size() + ",value: " + this.values.toString());
        Collections.sort(this.values);
        VIULogger.water(VIULogger.DEBUG, "MutiAreaPing", "after sort list size:" + this.values.size() + ",value: " + this.values.toString());
        // Stepping i back after remove stops the next element, which shifts into slot i, from
        // being skipped, so every sample at or above maxThreshold is dropped.
        for(i = 0; i < this.values.size(); ++i) {
            if (this.values.get(i) >= maxThreshold) {
                this.values.remove(i);
                --i;
            }
        }
        // The field now holds the trimmed list, so later calls see only the kept samples. Example:
        // [10,20,30,40,500] with threshold 100 and percent 0.5 keeps [10,20] and returns 20.
        this.values = QualityStats.sortAndTrim(this.values, percent);
        VIULogger.water(VIULogger.DEBUG, "MutiAreaPing", "optimize 95 list size:" + this.values.size() + ",value " + this.values.toString());
        int size = this.values.size();
        // 999 comes back when no sample survives the filtering.
        return size == 0 ? 999 : (Integer)this.values.get(size - 1);
    }

    public synchronized int getElapsedSince(long now){
        if(now == 0){
            now = System.currentTimeMillis();
        }

        // The first call after construction or resetTime only records the time and returns 0
        // without adding a sample.
        if(this.lastTime <= 0){
            this.lastTime = now;
            return 0;
        }

        int elapsedTime = (int) (now - this.lastTime);

        // addValue stores the gap and moves lastTime to the current clock rather than to now.
        // Example: lastTime 1000 and now 1250 record 250.
        addValue(elapsedTime);

        return elapsedTime;
    }

    public synchronized void addValue(int time) {
        this.values.add(time);
        this.lastTime = System.currentTimeMillis();
    }

    public synchronized int getPercentileValue(float percentile){
        // sortAndTrim reorders this.values in place, but the field keeps the full list; 10 samples
        // at 0.9 keep 9 and return the 9th smallest.
        List<Integer> optimizedList = QualityStats.sortAndTrim(this.values, percentile);
        if(optimizedList.size() > 0){
            return optimizedList.get(optimizedList.size()-1);
        }
        return 0;
    }

    public synchronized int countAtOrBelow(int delayValue){
        int count = 0;
        for(int value : this.values){
            if(value <= delayValue){
                count++;
            }
        }
        return count;
    }

    public synchronized int clampAndAverage(int maxThreshold, float percent) {
        int i;
        if (percent <= 0) {
            return 0;
        }
        if (percent >= 1.0) {
            percent = 1.0F;
        }
        VIULogger.water(VIULogger.DEBUG, QualityCollector.LOG_TAG, "origin list size:" + this.values.size() + ",value: " + this.values.toString());
        Collections.sort(this.values);
        // Trims before capping, so samples above maxThreshold count as maxThreshold instead of
        // being removed as in getTrimmedMax. Example: [10,20,30,400] with threshold 100 and
        // percent 1.0 averages 10, 20, 30 and 100 to 40.
        this.values = QualityStats.sortAndTrim(this.values, percent);
        for(i = 0; i < this.values.size(); ++i) {
            if (this.values.get(i) >= maxThreshold) {
                this.values.set(i, maxThreshold);
            }
        }
        VIULogger.water(VIULogger.DEBUG, QualityCollector.LOG_TAG, "optimize list size:" + this.values.size() + ",value " + this.values.toString());
        return getAverage();
    }

    /**
     * Returns the live list without taking the lock, so the caller sees the stored samples and can
     * change them.
     */
    public List<Integer> getValues(){
        return this.values;
    }

    public synchronized int getMin(){
        if(this.values.size() == 0){
            return 0;
        }
        return Collections.min(this.values);
    }

    public void resetTime(){
        this.lastTime = 0;
    }

    public synchronized int getSum(){
        return QualityStats.getSum(this.values);
    }

    @Override
    public synchronized String toString(){
        return this.values.toString();
    }
}

/*
 * Collects Long samples in a synchronized list and reports their truncated int average and a
 * percentile through QualityStats; addValue also records the clock in lastTime.
 */
package com.draletro.core.datareport.qualityReport.math;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Long 类型采样统计器：线程安全地保存 Long 类型采样，支持平均值与分位数计算。
 */
public class LongPingStats {



    List<Long> values;
    long lastTime;

    public LongPingStats(){
        this.values = Collections.synchronizedList(new ArrayList<Long>());
    }



    public synchronized int getAverage(){
        return QualityStats.getAverageLong(this.values);
    }



    /**
     * Sorts the stored list in place and returns the largest kept value: the whole list's maximum
     * when the fraction keeps everything, or 0 when there are no samples.
     */
    public synchronized long getPercentileValue(float percentile){
        List<Long> optimizedList = QualityStats.sortAndTrimLong(this.values, percentile);
        if(optimizedList.size() > 0){
            return optimizedList.get(optimizedList.size()-1);
        }
        return 0;
    }

    public synchronized void addValue(Long time){
        this.values.add(time);
        this.lastTime = System.currentTimeMillis();
    }

}

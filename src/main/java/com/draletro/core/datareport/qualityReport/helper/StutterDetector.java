/*
 * Flags frame stutter from successive frame timestamps. Each call compares the new frame interval
 * with the average of the previous three and returns 0, 1 or 2, and can add stutter time to a
 * StutterStats.
 */
package com.draletro.core.datareport.qualityReport.helper;

import com.draletro.core.common.log.VIULogger;
import com.draletro.core.datareport.qualityReport.collection.QualityCollector;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class StutterDetector {
  private final LinkedList<Long> intervals = new LinkedList<>();
  private long lastTimestamp;

  private long average(List<Long> list) {
    long total = 0L;
    Iterator iterator = list.iterator();

    while (iterator.hasNext()) {
      total += (Long) iterator.next();
    }

    return total / list.size();
  }

  public int detect(long currentTimestamp) {
    return this.detectStutter(currentTimestamp, null);
  }

  /**
   * Example: after intervals 16, 17, 17 (average 16 by integer division), an interval of 100 ms
   * exceeds 32 and returns 1, and 150 ms returns 2. Nothing is flagged until three intervals are
   * held.
   */
  public int detectStutter(long currentTimestamp, QualityCollector.StutterStats stutterStats) {
    int frameType = 0;
    // A timestamp of 0 counts as no previous frame, so the first call only records it.
    if (lastTimestamp > 0L) {
      long timeInterval = currentTimestamp - lastTimestamp;
      if (intervals.size() == 3) {
        if (timeInterval > 2L * average(intervals)) {
          if (stutterStats != null && timeInterval > 84L) {
            if (VIULogger.willProcessWater(3)) {
              VIULogger.water(VIULogger.DEBUG, QualityCollector.TAG, "stuffer occur time:: " + timeInterval);
            }

            // Only intervals above 84 ms are added to the stutter total.
            stutterStats.stutterTimeMs = (int) (stutterStats.stutterTimeMs + timeInterval) ;
          }
          if (timeInterval > 1000/8) {
            frameType = 2;
          } else if (timeInterval > 84L) {
            frameType = 1;
          }
        }

        intervals.removeFirst();
      }

      intervals.addLast(timeInterval);
    }

    lastTimestamp = currentTimestamp;
    return frameType;
  }
}

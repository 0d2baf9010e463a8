package com.draletro.core.datareport.qualityReport.entity;

/**
 * 每秒会话直方图，固定 61 槽（索引 0..60，只用 1..60）。
 */
public final class Histogram {
    /** 索引 t = 第 t 秒 ∈[1, 60] 的取值。 */
    public final int[] values = new int[61];
    /** 哪些秒已采样。 */
    public final boolean[] valid = new boolean[61];

    /**
     * 记录某秒值。超出 [1, 60] 的秒被忽略。
     *
     * @param second 第几秒，1..60。
     * @param value  该秒聚合出来的整数。
     */
    public void record(int second, int value) {
        // Slot 0 is never written. Recording a second twice keeps the later value.
        if (second >= 1 && second < 61) {
            values[second] = value;
            valid[second] = true;
        }
    }

    /** put: the collectors' name for record. */
    public void put(int second, int value) {
        record(second, value);
    }
}

package com.draletro.core.datareport.qualityReport.entity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Histogram → detail {@link JSONObject}，尽量省字节。
 * <ul>
 *   <li>值相同的相邻秒合并为 {@code "1-5":78} 形式。</li>
 *   <li>孤立秒用裸数字：{@code "32":999}。</li>
 *   <li>整体未采样（valid 全 false）=&gt; {@code {}}（空对象）。</li>
 * </ul>
 */
public class HistogramJson {

    /**
     * @param hist 待序列化的直方图。
     * @return 最小化 detail JSON。
     */
    public static JSONObject toJson(Histogram hist) {
        JSONObject json = new JSONObject();
        if (hist == null) {
            return json;
        }
        boolean started = false;
        int start = 0;
        int end = 0;
        int value = -1;
        // Only seconds 1..60 are read, so slot 0 is never output.
        for (int t = 1; t < 61; t++) {
            if (!hist.valid[t]) {
                continue;
            }
            int v = hist.values[t];
            // Unsampled seconds are skipped without closing the run. With 78 at seconds 1–5 and 7
            // and second 6 unsampled, the output is {"1-7":78}.
            if (!started || value != v) {
                // Flush previous range
                if (started) {
                    putRange(json, start, end, value);
                }
                start = t;
                end = t;
                value = v;
                started = true;
            } else {
                end = t;
            }
        }
        // The last open run is written after the loop. Without this the final range would be lost.
        if (started) {
            putRange(json, start, end, value);
        }
        return json;
    }

    /** 写入一段连续同值区间：{@code "t"} 或 {@code "s-e"}。 */
    private static void putRange(JSONObject json, int start, int end, int value) {
        try {
            String key = (end == start) ? String.valueOf(start) : (start + "-" + end);
            json.put(key, value);
        } catch (JSONException e) {
            // A failed put is logged, and only that key is missing.
            e.printStackTrace();
        }
    }
}

package com.draletro.core.datareport.qualityReport.entity;

import com.draletro.core.datacenter.DataCenter3;
import com.draletro.core.datareport.qualityReport.state.BackgroundState;
import com.draletro.core.datareport.qualityReport.math.PingStats;
import com.draletro.play.config.PlayConfig;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 一场质量上报对应的分钟级聚合。
 *
 * <p>由 {@code QualityReportCollection} 每秒写入，第 60 秒时换新实例并上报旧实例。</p>
 *
 * <p>映射到 4800003 detail；每 key 对应：
 * <ul>
 *   <li>{@code rtt} — rttHistogram: 每秒 RTT 最大值（ms）。</li>
 *   <li>{@code loss_rate} — totalPackets / lostPackets: 丢包数 ×1000 / 总包数，即 ‰。</li>
 *   <li>{@code loss_rate_per_second} — 非 overtime 下为 {@code lossRateHist}（1s 内丢包率‰）；overtime 下为 {@code lossRateSecHist}（1s 内渲染帧数）。</li>
 *   <li>{@code webrtc_loss_rate} — decodeLatencyHist: 1s 内延迟最大值 / 10。</li>
 *   <li>{@code webrtc_rtt} — renderLatencyHist: 1s 内间隔最大值（上限 999）。</li>
 *   <li>{@code p2p_op_delay_*} 延迟样本（ms）Min/Avg/99 分位。</li>
 * </ul></p>
 */
public class QualityReport {

    /** rtt → 每秒 RTT 最大值（ms）。 */
    public final Histogram rttHistogram = new Histogram();

    /** 解码延迟聚合。 */
    public PingStats decodeDelay = new PingStats();

    /** 渲染延迟聚合。 */
    public PingStats renderDelay = new PingStats();

    /** 周期内总包数（用于计算 {@code loss_rate}）。 */
    public int totalPackets;
    /** 周期内丢失的包数。 */
    public int lostPackets;

    /**
     * webrtc_loss_rate → 每秒延迟最大值 / 10（无样本时为 1000）。
     */
    public final Histogram decodeLatencyHist = new Histogram();

    /**
     * webrtc_rtt → 每秒间隔最大值（无样本或超出 [0, 999] 时为 999）。
     */
    public final Histogram renderLatencyHist = new Histogram();

    /**
     * loss_rate_per_second（非 overtime）：1s 内丢包率 ‰。
     */
    public final Histogram lossRateHist = new Histogram();

    /**
     * loss_rate_per_second（overtime）：1s 内渲染帧数。
     */
    public final Histogram lossRateSecHist = new Histogram();

    /**
     * Null until the first setInBackground call.
     */
    private BackgroundState state;
    /** 会话当前是否在后台。 */
    private boolean inBackground;
    /** 前台累计毫秒数（{@link #getForegroundMillis} 累计当前前台段）。 */
    private int foregroundMillis;
    /** 当前前台段开始时间戳（0 = 尚未进入前台）。 */
    private long stateStartMillis;

    /** 返回当前 60 秒周期内的前台毫秒数。 */
    public int getForegroundMillis() {
        // Each call adds the time since stateStartMillis and moves it to now, so the open span
        // is counted once. The int cast holds about 24.8 days.
        if (!inBackground && stateStartMillis > 0) {
            long now = System.currentTimeMillis();
            foregroundMillis += (int) (now - stateStartMillis);
            stateStartMillis = now;
        }
        return foregroundMillis;
    }

    /** 维护前台 / 后台状态标签，供上报使用。 */
    public void setInBackground(boolean inBackground) {
        // The first call fixes BACK_ALWAYS or FORE_ALWAYS. The first later change of side turns it
        // into FORE_AND_BACK, which never changes again.
        if (state == null) {
            state = inBackground ? BackgroundState.BACK_ALWAYS : BackgroundState.FORE_ALWAYS;
        } else {
            if (state == BackgroundState.BACK_ALWAYS && !inBackground) {
                state = BackgroundState.FORE_AND_BACK;
            } else if (state == BackgroundState.FORE_ALWAYS && inBackground) {
                state = BackgroundState.FORE_AND_BACK;
            }
        }
        long now = System.currentTimeMillis();
        // Entering the foreground stamps the start. The span is added on going to the
        // background, on a repeated foreground call or in getForegroundMillis.
        if (!inBackground) {
            if (!this.inBackground && stateStartMillis > 0) {
                foregroundMillis += (int) (now - stateStartMillis);
            }
            stateStartMillis = now;
        } else if (!this.inBackground && stateStartMillis > 0) {
            foregroundMillis += (int) (now - stateStartMillis);
        }
        this.inBackground = inBackground;
    }

    public BackgroundState getState() {
        return state;
    }

    /**
     * 渲染 detail JSON，供 4800003 上报。
     * <p>
     * 直方图字段映射成 {@link HistogramJson}（稀疏），延迟字段直接是整数。
     *
     * @param uploading true 时所有 {@code p2p_op_delay_*} 字段发 {@code -1}。
     */
    public JSONObject toJson(boolean uploading) {
        JSONObject json = new JSONObject();
        JSONObject rttJSON = HistogramJson.toJson(rttHistogram);
        int lossRate = 0;
        // Example: 12 lost of 6000 gives 12000 / 6000 = 2‰. The product is an int.
        if (totalPackets != 0 && lostPackets != 0) {
            lossRate = lostPackets * 1000 / totalPackets;
        }
        // webrtc_loss_rate: per-second max delay / 10
        JSONObject decodeLatencyHistJSON = HistogramJson.toJson(decodeLatencyHist);
        // webrtc_rtt: per-second max gap
        JSONObject renderLatencyHistJSON = HistogramJson.toJson(renderLatencyHist);
        // loss_rate_per_second：非 overtime 下为 lossRateHist；overtime 下为 lossRateSecHist
        JSONObject lossRatePerSecondJSON = HistogramJson.toJson(
                PlayConfig.getInstance().isStartOvertime() ? lossRateSecHist : lossRateHist);
        int p2pDecodeMin = decodeDelay.getMin();
        int p2pDecodeAvg = decodeDelay.getAverage();
        // Only the 99th percentiles are capped at 999; min and averages are sent as computed.
        int p2pDecode99 = Math.min(decodeDelay.getPercentileValue(0.99f), 999);
        int p2pRender99 = Math.min(renderDelay.getPercentileValue(0.99f), 999);
        int p2pRenderAvg = renderDelay.getAverage();
        // QualityReportCollection passes its terminated flag here, so the final report from
        // onFinish sends -1 for these fields.
        if (uploading) {
            p2pDecodeMin = -1;
            p2pDecodeAvg = -1;
            p2pDecode99 = -1;
            p2pRender99 = -1;
            p2pRenderAvg = -1;
        }
        // One try covers every put, so a JSONException skips the remaining keys; keys already
        // written stay.
        try {
            json.put("rtt", rttJSON);
            json.put("loss_rate", lossRate);
            json.put("webrtc_rtt", renderLatencyHistJSON);
            json.put("loss_rate_per_second", lossRatePerSecondJSON);
            json.put("webrtc_loss_rate", decodeLatencyHistJSON);
            json.put("p2p_op_delay_decode_min", p2pDecodeMin);
            json.put("p2p_op_delay_decode_avg", p2pDecodeAvg);
            json.put("p2p_op_delay_decode_99", p2pDecode99);
            json.put("p2p_op_delay_render_99", p2pRender99);
            json.put("p2p_op_delay_render_avg", p2pRenderAvg);
            // Session values are read when toJson runs, which QualityReportCollection does on the
            // network thread at upload time, not when the minute closed.
            json.put("area_type", DataCenter3.getInstance().getSessionInfo().areaType);
            json.put("idc", DataCenter3.getInstance().getSessionInfo().getLsHostIp());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

}

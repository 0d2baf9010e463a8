/*
 * Holds one reporting period's detailed playback metrics as public per-second Histograms and int
 * counters that other code fills directly, plus a foreground/background tracker. toJson writes
 * each histogram through HistogramJson as run-length keys, the counters as plain numbers,
 * play_time, and a bitrate level read from DataCenter3 at call time. The tracker counts nothing
 * until setInBackground has been called with false, because stateStartMillis stays 0 until then
 * and getForegroundMillis returns the stored total. No method here resets the fields.
 */
package com.draletro.core.datareport.qualityReport.entity;

import com.draletro.core.datacenter.DataCenter3;
import com.draletro.core.datareport.qualityReport.state.BackgroundState;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 1 个上报周期的详细指标聚合。
 * <p>
 * {@link #toJson()} 输出各 {@link Histogram}（经 {@link HistogramJson#toJson(Histogram)} 转为稀疏区间，如 "1-5": 78）、
 * 卡顿计数器、目标码率档位与 {@code play_time}。
 */
public class DetailedReport {

    // ========== 直方图 ================================================

    public final Histogram receiveFps = new Histogram();
    /**
     * Each Histogram holds one int per second 1..60 with a valid flag; writers call record or put,
     * and toJson leaves out seconds never recorded.
     */
    public final Histogram decodeFps = new Histogram();
    public final Histogram renderFps = new Histogram();
    public final Histogram renderBigJankSec = new Histogram();
    public final Histogram renderJankSec = new Histogram();

    /**
     * Serialized as decode_delayed and render_delayed, each placed next to its stage's fps and gap
     * keys.
     */
    public final Histogram decodeDelayed = new Histogram();
    public final Histogram renderDelayed = new Histogram();

    /**
     * JSON keys are fixed strings in toJson, so renaming a field leaves the output unchanged;
     * videoReceiveBitrate goes out as video_recieve_bitrate.
     */
    public final Histogram videoReceiveBitrate = new Histogram();
    public final Histogram audioReceiveBitrate = new Histogram();
    public final Histogram presentationFps = new Histogram();

    // ========== 直方图 · 帧间隔 ===============================================

    public final Histogram receiveGapMax = new Histogram();
    /**
     * Max, min and avg gap triples for receive, decode and render map to the *_frame_gap_max, _min
     * and _avg keys.
     */
    public final Histogram receiveGapMin = new Histogram();
    public final Histogram receiveGapAvg = new Histogram();
    public final Histogram decodeGapMax = new Histogram();
    public final Histogram decodeGapMin = new Histogram();
    public final Histogram decodeGapAvg = new Histogram();
    public final Histogram renderGapMax = new Histogram();
    public final Histogram renderGapMin = new Histogram();
    public final Histogram renderGapAvg = new Histogram();

    // ========== 直方图 · 码率 / 延迟 =========================================

    public final Histogram audioFecBitrate = new Histogram();
    public final Histogram totalReceiveBitrate = new Histogram();
    public final Histogram videoFecBitrate = new Histogram();
    public final Histogram videoRtxBitrate = new Histogram();

    /**
     * Avg/max pairs for each video stage; the queue pair is written as
     * video_avg_queue_or_schedule_delay and video_max_queue_or_schedule_delay.
     */
    public final Histogram videoAvgAssembleDelay = new Histogram();
    public final Histogram videoMaxAssembleDelay = new Histogram();
    public final Histogram videoAvgQueueDelay = new Histogram();
    public final Histogram videoMaxQueueDelay = new Histogram();
    public final Histogram videoAvgDecodeDelay = new Histogram();
    public final Histogram videoMaxDecodeDelay = new Histogram();
    public final Histogram videoAvgRecvToDecodeEnd = new Histogram();
    public final Histogram videoMaxRecvToDecodeEnd = new Histogram();
    public final Histogram videoAvgRecvToRendererEnd = new Histogram();
    public final Histogram videoMaxRecvToRendererEnd = new Histogram();

    /**
     * Avg/max pairs for control sending, written under control_send_* keys.
     */
    public final Histogram controlAvgAppProcessDelay = new Histogram();
    public final Histogram controlMaxAppProcessDelay = new Histogram();
    public final Histogram controlAvgNetworkScheduleDelay = new Histogram();
    public final Histogram controlMaxNetworkScheduleDelay = new Histogram();
    public final Histogram controlAvgQueueDelay = new Histogram();
    public final Histogram controlMaxQueueDelay = new Histogram();
    public final Histogram controlAvgDelay = new Histogram();
    public final Histogram controlMaxDelay = new Histogram();

    // ========== 质量指标 =======================================

    public final Histogram packetLossRate = new Histogram();
    public final Histogram roundTripTime = new Histogram();
    public final Histogram optRecvFps = new Histogram();
    public final Histogram optDecodeFps = new Histogram();
    public final Histogram optWebrtcLossRate = new Histogram();
    public final Histogram networkDelay = new Histogram();
    public final Histogram optNetworkDelay = new Histogram();
    public final Histogram responseDelay = new Histogram();
    public final Histogram optResponseDelay = new Histogram();
    public final Histogram optRoundTripTime = new Histogram();

    // ========== 计数器 / 时长 =

    /** play_time 上报值。 */
    public long playTime;

    /**
     * These counters are written as single ints; per-second jank goes out only through
     * renderJankSec and renderBigJankSec.
     */
    public int renderJankCount;
    public int renderBigJankCount;
    public int receiveJankCount;
    public int receiveBigJankCount;

    /**
     * Time and count pairs for each stage, written as the assemble_, decode_ and renderer_ jank
     * keys.
     */
    public int assembleJankTime;
    public int assembleJankCount;
    public int assembleBigJankTime;
    public int assembleBigJankCount;
    public int decodeJankTime;
    public int decodeJankCount;
    public int decodeBigJankTime;
    public int decodeBigJankCount;
    public int rendererJankTime;
    public int rendererJankCount;
    public int rendererBigJankTime;
    public int rendererBigJankCount;

    /**
     * Null until the first setInBackground; toJson does not write it, and callers read it through
     * getState.
     */
    private BackgroundState state;
    /** 会话当前是否在后台。 */
    private boolean inBackground;
    /** 会话前台累计毫秒数。 */
    private int foregroundMillis;
    /** 当前前台段开始时间戳（0 = 尚未进入前台）。 */
    private long stateStartMillis;

    /** 返回当前周期内的前台毫秒数。 */
    public int getForegroundMillis() {
        // Each call adds the time since stateStartMillis and moves it to now, so the open span
        // is counted once. The int cast holds about 24.8 days.
        if (!inBackground && stateStartMillis > 0) {
            // Example: a stamp of 10000 and now at 13500 add 3500 and move the stamp to 13500, so
            // a second call right after adds about 0.
            long now = System.currentTimeMillis();
            foregroundMillis += (int) (now - stateStartMillis);
            stateStartMillis = now;
        }
        // In the background, or before any foreground stamp, the stored total comes back
        // unchanged.
        return foregroundMillis;
    }

    /** 维护前台 / 后台状态标签，供上报使用。 */
    public void setInBackground(boolean inBackground) {
        // The first call fixes the starting tag; later calls can only move a pure tag to
        // FORE_AND_BACK, which then never changes.
        if (state == null) {
            state = inBackground ? BackgroundState.BACK_ALWAYS : BackgroundState.FORE_ALWAYS;
        } else {
            if (state == BackgroundState.BACK_ALWAYS && !inBackground) {
                // BACK_ALWAYS --> FORE_AND_BACK
                state = BackgroundState.FORE_AND_BACK;
            } else if (state == BackgroundState.FORE_ALWAYS && inBackground) {
                // FORE_ALWAYS --> FORE_AND_BACK
                state = BackgroundState.FORE_AND_BACK;
            }
        }
        // Read once so the added span and the new stamp use the same instant.
        long now = System.currentTimeMillis();
        // Foreground call already in the foreground adds the open span, then restamps: stamp 2000,
        // call at 5000 adds 3000 and stamps 5000. Background call after foreground adds the span
        // but keeps the stamp; a repeated background call adds nothing.
        if (!inBackground) {
            if (!this.inBackground && stateStartMillis > 0) {
                foregroundMillis += (int) (now - stateStartMillis);
            }
            // background --> foreground  ==>  reset timestamp
            stateStartMillis = now;
        } else if (!this.inBackground && stateStartMillis > 0) {
            // at-front --> at-background  ==>  accumulate
            foregroundMillis += (int) (now - stateStartMillis);
        }
        // Assigned last because both branches above test the previous mode through
        // this.inBackground.
        this.inBackground = inBackground;
    }

    public BackgroundState getState() {
        return state;
    }

    /**
     * Converts the detailed report to JSON, field by field.
     */
    public JSONObject toJson() {
        // Every key goes through put, which catches a JSONException, so a failing key is left out
        // and the rest are still written.
        JSONObject json = new JSONObject();
        // Histograms
        put(json, "receive_fps", HistogramJson.toJson(receiveFps));
        put(json, "receive_frame_gap_max", HistogramJson.toJson(receiveGapMax));
        put(json, "receive_frame_gap_min", HistogramJson.toJson(receiveGapMin));
        put(json, "receive_frame_gap_avg", HistogramJson.toJson(receiveGapAvg));
        put(json, "decode_fps", HistogramJson.toJson(decodeFps));
        put(json, "decode_delayed", HistogramJson.toJson(decodeDelayed));
        put(json, "decode_frame_gap_max", HistogramJson.toJson(decodeGapMax));
        put(json, "decode_frame_gap_min", HistogramJson.toJson(decodeGapMin));
        put(json, "decode_frame_gap_avg", HistogramJson.toJson(decodeGapAvg));
        put(json, "render_fps", HistogramJson.toJson(renderFps));
        put(json, "render_delayed", HistogramJson.toJson(renderDelayed));
        put(json, "render_frame_gap_max", HistogramJson.toJson(renderGapMax));
        put(json, "render_frame_gap_min", HistogramJson.toJson(renderGapMin));
        put(json, "render_frame_gap_avg", HistogramJson.toJson(renderGapAvg));
        put(json, "presentation_fps", HistogramJson.toJson(presentationFps));
        // 卡顿计数
        put(json, "receive_jank_count", receiveJankCount);
        put(json, "receive_big_jank_count", receiveBigJankCount);
        put(json, "render_jank_count", renderJankCount);
        put(json, "render_big_jank_count", renderBigJankCount);
        put(json, "render_big_jank_count_sec", HistogramJson.toJson(renderBigJankSec));
        put(json, "render_jank_count_sec", HistogramJson.toJson(renderJankSec));
        // Video / audio bitrate
        put(json, "video_recieve_bitrate", HistogramJson.toJson(videoReceiveBitrate));
        put(json, "audio_recieve_bitrate", HistogramJson.toJson(audioReceiveBitrate));
        // 目标码率档位
        put(json, "client_video_stream_target_bitrate_level",
                DataCenter3.getInstance().getStreamSetting().getVideoStreamTargetBitrateLevel());
        // 卡顿时长 / 次数
        put(json, "assemble_jank_time", assembleJankTime);
        put(json, "assemble_jank_count", assembleJankCount);
        put(json, "assemble_big_jank_time", assembleBigJankTime);
        put(json, "assemble_big_jank_count", assembleBigJankCount);
        put(json, "decode_jank_time", decodeJankTime);
        put(json, "decode_jank_count", decodeJankCount);
        put(json, "decode_big_jank_time", decodeBigJankTime);
        put(json, "decode_big_jank_count", decodeBigJankCount);
        put(json, "renderer_jank_time", rendererJankTime);
        put(json, "renderer_jank_count", rendererJankCount);
        put(json, "renderer_big_jank_time", rendererBigJankTime);
        put(json, "renderer_big_jank_count", rendererBigJankCount);
        // Audio & FEC bitrate
        put(json, "audio_recieve_fec_bitrate", HistogramJson.toJson(audioFecBitrate));
        put(json, "total_recieve_bitrate", HistogramJson.toJson(totalReceiveBitrate));
        put(json, "video_fec_recieve_bitrate", HistogramJson.toJson(videoFecBitrate));
        put(json, "video_rtx_recieve_bitrate", HistogramJson.toJson(videoRtxBitrate));
        // 视频延迟
        put(json, "video_avg_assemble_delay", HistogramJson.toJson(videoAvgAssembleDelay));
        put(json, "video_max_assemble_delay", HistogramJson.toJson(videoMaxAssembleDelay));
        put(json, "video_avg_queue_or_schedule_delay", HistogramJson.toJson(videoAvgQueueDelay));
        put(json, "video_max_queue_or_schedule_delay", HistogramJson.toJson(videoMaxQueueDelay));
        put(json, "video_avg_decode_delay", HistogramJson.toJson(videoAvgDecodeDelay));
        put(json, "video_max_decode_delay", HistogramJson.toJson(videoMaxDecodeDelay));
        put(json, "video_avg_recv_start_to_decode_end_delay", HistogramJson.toJson(videoAvgRecvToDecodeEnd));
        put(json, "video_max_recv_start_to_decode_end_delay", HistogramJson.toJson(videoMaxRecvToDecodeEnd));
        put(json, "video_avg_recv_start_to_renderer_end_delay", HistogramJson.toJson(videoAvgRecvToRendererEnd));
        put(json, "video_max_recv_start_to_renderer_end_delay", HistogramJson.toJson(videoMaxRecvToRendererEnd));
        // 控制指令发送延迟
        put(json, "control_send_avg_app_process_delay", HistogramJson.toJson(controlAvgAppProcessDelay));
        put(json, "control_send_max_app_process_delay", HistogramJson.toJson(controlMaxAppProcessDelay));
        put(json, "control_send_avg_network_schedule_delay", HistogramJson.toJson(controlAvgNetworkScheduleDelay));
        put(json, "control_send_max_network_schedule_delay", HistogramJson.toJson(controlMaxNetworkScheduleDelay));
        put(json, "control_send_avg_queue_delay", HistogramJson.toJson(controlAvgQueueDelay));
        put(json, "control_send_max_queue_delay", HistogramJson.toJson(controlMaxQueueDelay));
        put(json, "control_send_avg_delay", HistogramJson.toJson(controlAvgDelay));
        put(json, "control_send_max_delay", HistogramJson.toJson(controlMaxDelay));

        // play_time
        put(json, "play_time", playTime);

        // 质量指标
        put(json, "packet_loss_rate", HistogramJson.toJson(packetLossRate));
        put(json, "round_trip_time", HistogramJson.toJson(roundTripTime));
        put(json, "opt_recv_fps", HistogramJson.toJson(optRecvFps));
        put(json, "opt_decode_fps", HistogramJson.toJson(optDecodeFps));
        put(json, "opt_webrtc_loss_rate", HistogramJson.toJson(optWebrtcLossRate));
        put(json, "network_delay", HistogramJson.toJson(networkDelay));
        put(json, "opt_network_delay", HistogramJson.toJson(optNetworkDelay));
        put(json, "response_delay", HistogramJson.toJson(responseDelay));
        put(json, "opt_response_delay", HistogramJson.toJson(optResponseDelay));
        put(json, "opt_round_trip_time", HistogramJson.toJson(optRoundTripTime));

        return json;
    }

    /**
     * Shared helper: catches JSONException from JSONObject.put, prints the stack trace and lets
     * toJson go on with the next key.
     */
    private static void put(JSONObject json, String key, Object value) {
        try {
            json.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}

/*
 * Collects timing statistics that the LS reports over the control stream, and sends them once a
 * minute through AppReporter. A one-second timer sends a request packet carrying nextReportTime.
 * Stat packets arrive through onQualityStat, are parsed into four parallel timestamp arrays, and
 * move nextReportTime past the entries received. Delay samples and the LS fps and bitrate lists
 * are buffered by their own methods. When QualityStats.getCurrentSecond() is 60, or when the timer
 * finishes, flushSamples copies and clears every buffer under the instance lock and reports the
 * JSON on the network executor.
 */
package com.draletro.core.datareport.qualityReport.collection;

import com.draletro.core.common.log.VIULogger;
import com.draletro.core.controlstreamer.ControlPacketBuilder;
import com.draletro.core.controlstreamer.ControlStreamPacket;
import com.draletro.core.controlstreamer.StreamerPacket;
import com.draletro.core.datareport.appreport.AppReportCode;
import com.draletro.core.datareport.appreport.AppReporter;
import com.draletro.core.datareport.qualityReport.entity.ListEntry;
import com.draletro.core.datareport.qualityReport.helper.FrameListFactory;
import com.draletro.core.datareport.qualityReport.helper.PeriodicTrigger;
import com.draletro.core.datareport.qualityReport.helper.TickListener;
import com.draletro.core.datareport.qualityReport.math.QualityStats;
import com.draletro.play.binding.monitor.handle.PlayStreamReporter;
import com.draletro.play.binding.monitor.handle.ReportKeys;
import com.draletro.play.utils.AppExecutors;
import com.draletro.player.PlayerControl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * LS STAT 数据采集器。
 * <p>
 * 每秒向服务器发送一次 STAT 请求包，
 * 同时接收服务器返回的采集时间戳序列，
 * 缓存后在第 60 秒上报给 AppReport 平台。
 * <p>
 * 同时缓存解码延迟和响应延迟数据。
 */
public class LsStatCollector {

    /** 每秒发送 STAT 请求包的定时器 */
    private PeriodicTrigger statTimer;

    /** 下一批采集点的首时间戳（由服务器响应包回填，用于增量采集） */
    private long nextReportTime;

    /** 音频采集时间戳数组（自动扩容） */
    private long[] timestamps;
    /** 视频采集时间戳数组 */
    private long[] valuesA;
    /** 音频编码时间戳数组 */
    private long[] valuesB;
    /** 视频编码时间戳数组 */
    private long[] valuesC;

    /** 当前缓存的采样点数量 */
    private int sampleCount;

    /** 缓存中的解码延迟数据 */
    private int[] intValues;
    /**
     * Number of valid entries in intValues; slots past it hold stale values that later samples
     * overwrite.
     */
    private int intCount;

    /** 缓存中的响应延迟数据 */
    private int[] intValuesB;
    /**
     * Number of valid entries in intValuesB, reset only by flushSamples.
     */
    private int intCountB;

    /** 最近一次服务器返回的最后一条采样数据 */
    private ListEntry latestEntry;

    /** 采集开关 */
    private boolean collecting;

    /** 上报开关 */
    private boolean reportEnabled;

    /**
     * Starts true. setAutoFlush stores it and resets nextReportTime to 0 when it is turned on.
     */
    private boolean autoFlush;

    /** The LS's own per-second render fps, send fps and send bitrate since the last flush. */
    private final List<Integer> renderFpsValues = new ArrayList<>();
    private final List<Integer> sendFpsValues = new ArrayList<>();
    private final List<Integer> sendBitrateValues = new ArrayList<>();

    /**
     * Every buffer starts with room for 64 entries and grows on demand; collecting stays false
     * until start().
     */
    public LsStatCollector() {
        nextReportTime = 0;
        timestamps = new long[64];
        valuesA = new long[64];
        valuesB = new long[64];
        valuesC = new long[64];
        sampleCount = 0;
        intValues = new int[64];
        intCount = 0;
        intValuesB = new int[64];
        intCountB = 0;
        latestEntry = new ListEntry();
        collecting = false;
        reportEnabled = false;
        autoFlush = true;
    }

    /**
     * 设置上报开关。
     *
     * @param enabled true 表示允许上报
     */
    public void setReportEnabled(boolean enabled) {
        this.reportEnabled = enabled;
    }

    /**
     * 返回最近一条采样数据，为空时新建一条。
     *
     * @return 最近一条采样数据
     */
    public synchronized ListEntry getLatestEntry() {
        // Never returns null: a null latestEntry is replaced with a new ListEntry, which is kept.
        if (this.latestEntry != null) {
            return this.latestEntry;
        }
        this.latestEntry = new ListEntry();
        return this.latestEntry;
    }

    /**
     * 缓存一条解码延迟数据。
     *
     * @param delay 解码延迟（ms）
     */
    public synchronized void addIntSample(int delay) {
        // Growth example: with all 64 slots full, the 65th sample grows intValues to 128.
        ensureIntCapacity(this.intCount + 1);
        this.intValues[this.intCount++] = delay;
    }

    /**
     * 缓存一条响应延迟数据。
     *
     * @param delay 响应延迟（ms）
     */
    public synchronized void addIntSampleB(int delay) {
        // Uses the same growth rule as addIntSample, on the separate response-delay buffer.
        ensureIntBCapacity(this.intCountB + 1);
        this.intValuesB[this.intCountB++] = delay;
    }

    /**
     * 扩容解码延迟缓冲区，容量不足时扩大为原来的 2 倍。
     *
     * @param capacity 最小所需容量
     */
    private void ensureIntCapacity(int capacity) {
        if (capacity <= this.intValues.length) {
            return;
        } else {
            // Grows to the larger of the needed size and double the current length, so adding one
            // at a time doubles the array.
            this.intValues = Arrays.copyOf(this.intValues, Math.max(capacity, this.intValues.length * 2));
        }
    }

    /**
     * 扩容时间戳缓冲区，容量不足时扩大为原来的 2 倍。
     *
     * @param capacity 最小所需容量
     */
    private void ensureSampleCapacity(int capacity) {
        if (capacity <= this.timestamps.length) {
            return;
        }
        // All four arrays grow to the same size, so an index refers to one sample across them.
        // With 64 slots, needing 70 gives 128, and needing 200 gives 200.
        int newSize = Math.max(capacity, this.timestamps.length * 2);
        this.timestamps = Arrays.copyOf(this.timestamps, newSize);
        this.valuesA = Arrays.copyOf(this.valuesA, newSize);
        this.valuesB = Arrays.copyOf(this.valuesB, newSize);
        this.valuesC = Arrays.copyOf(this.valuesC, newSize);
    }

    /**
     * 扩容响应延迟缓冲区，容量不足时扩大为原来的 2 倍。
     *
     * @param capacity 最小所需容量
     */
    private void ensureIntBCapacity(int capacity) {
        if (capacity <= this.intValuesB.length) {
            return;
        } else {
            this.intValuesB = Arrays.copyOf(this.intValuesB, Math.max(capacity, this.intValuesB.length * 2));
        }
    }

    /**
     * 处理服务器返回的 STAT 数据包，解析采样时间戳并缓存。
     *
     * @param packet 从控制通道收到的 STAT 数据包
     */
    public synchronized void addPacket(ControlStreamPacket packet) {
        if (packet == null) {
            return;
        }
        ArrayList<ListEntry> entries = null;
        // Values come from the first of the byte, short, int and long arrays whose length equals
        // count. If none matches, or count is not positive, the packet changes nothing.
        short count = packet.count;
        if (count > 0) {
            if (packet.byteValues != null && packet.byteValues.length == count) {
                entries = FrameListFactory.parse(count, packet.byteValues);
            } else if (packet.shortValues != null && packet.shortValues.length == count) {
                entries = FrameListFactory.parse(count, packet.shortValues);
            } else if (packet.intValues != null && packet.intValues.length == count) {
                entries = FrameListFactory.parse(count, packet.intValues);
            } else if (packet.longValues != null && packet.longValues.length == count) {
                entries = FrameListFactory.parse(count, packet.longValues);
            }
        }
        if (entries != null) {
            int entryCount = entries.size();
            // The next request starts from the end of this batch: startTime 5000 with 3 entries
            // sets nextReportTime to 8000, a step of 1000 per entry.
            this.nextReportTime = packet.startTime + (entryCount * 1000L);
            // Capacity for the whole batch is ensured before the loop, so the four parallel arrays
            // stay aligned.
            ensureSampleCapacity(this.sampleCount + entryCount);
            for (int i = 0; i < entryCount; i++) {
                ListEntry entry = entries.get(i);
                this.timestamps[this.sampleCount] = entry.getAudioCaptureTime();
                this.valuesA[this.sampleCount] = entry.getVideoCaptureTime();
                this.valuesB[this.sampleCount] = entry.getAudioEncodeTime();
                this.valuesC[this.sampleCount] = entry.getVideoEncodeTime();
                this.sampleCount++;
            }
            if (entryCount > 0) {
                // Only a non-empty batch replaces latestEntry.
                this.latestEntry = entries.get(entryCount - 1);
            }
        }
    }

    

    /**
     * 立即将缓存中的 STAT 数据和延迟数据发送到 AppReport 平台，并清空缓存。
     * 使用 synchronized 保证缓冲区读取和清零的原子性。
     */
    private synchronized void flushSamples() {
        
        // Copies are taken and counts reset while holding the lock, so the network task works on
        // its own arrays while new samples arrive. Old slots are not cleared, only overwritten
        // later.
        final int sampleTotal = this.sampleCount;
        final long[] timestampsCopy = sampleTotal > 0 ? Arrays.copyOf(this.timestamps, sampleTotal) : null;
        final long[] valuesACopy = sampleTotal > 0 ? Arrays.copyOf(this.valuesA, sampleTotal) : null;
        final long[] valuesBCopy = sampleTotal > 0 ? Arrays.copyOf(this.valuesB, sampleTotal) : null;
        final long[] valuesCCopy = sampleTotal > 0 ? Arrays.copyOf(this.valuesC, sampleTotal) : null;
        if (sampleTotal > 0) {
            this.sampleCount = 0;
        }
        final int decodeTotal = this.intCount;
        final int[] decodeCopy = decodeTotal > 0 ? Arrays.copyOf(this.intValues, decodeTotal) : null;
        if (decodeTotal > 0) {
            this.intCount = 0;
        }
        // The JSONArrays are built from the lists before the lists are cleared, so they keep this
        // period's values.
        final JSONArray renderFps = new JSONArray(this.renderFpsValues);
        final JSONArray sendFps = new JSONArray(this.sendFpsValues);
        final JSONArray sendBitrate = new JSONArray(this.sendBitrateValues);
        this.renderFpsValues.clear();
        this.sendFpsValues.clear();
        this.sendBitrateValues.clear();
        final int responseTotal = this.intCountB;
        final int[] responseCopy = responseTotal > 0 ? Arrays.copyOf(this.intValuesB, responseTotal) : null;
        if (responseTotal > 0) {
            this.intCountB = 0;
        }

        AppExecutors.networkIO().execute(new Runnable() {
            /**
             * 将采集数据组装为 JSON 并通过 AppReporter 上报。
             */
            @Override
            public void run() {
                // Keys for empty buffers are left out. A JSONException stops further keys, but
                // what was already put is still reported, and an empty object is reported when
                // nothing was buffered.
                JSONObject jsonReport = new JSONObject();
                try {
                    if (sampleTotal > 0) {
                        JSONArray audioCapture = new JSONArray();
                        JSONArray videoCapture = new JSONArray();
                        JSONArray audioEncode = new JSONArray();
                        JSONArray videoEncode = new JSONArray();
                        for (int i = 0; i < sampleTotal; i++) {
                            // All four timestamps of a sample share index i, so the four JSON
                            // arrays line up entry by entry.
                            audioCapture.put(PlayStreamReporter.toSecondsFloat(timestampsCopy[i]));
                            videoCapture.put(PlayStreamReporter.toSecondsFloat(valuesACopy[i]));
                            audioEncode.put(PlayStreamReporter.toSecondsFloat(valuesBCopy[i]));
                            videoEncode.put(PlayStreamReporter.toSecondsFloat(valuesCCopy[i]));
                        }
                        jsonReport.put(ReportKeys.LS_AUDIO_CAPTURE_KEY, audioCapture);
                        jsonReport.put(ReportKeys.LS_VIDEO_CAPTURE_KEY, videoCapture);
                        jsonReport.put(ReportKeys.LS_AUDIO_ENCODE_KEY, audioEncode);
                        jsonReport.put(ReportKeys.LS_VIDEO_ENCODE_KEY, videoEncode);
                    }
                    if (decodeTotal > 0) {
                        JSONArray decodeArr = new JSONArray();
                        for (int i = 0; i < decodeTotal; i++) {
                            decodeArr.put(decodeCopy[i]);
                        }
                        jsonReport.put(ReportKeys.DECODE_DELAY_KEY, decodeArr);
                    }
                    if (responseTotal > 0) {
                        JSONArray responseArr = new JSONArray();
                        for (int i = 0; i < responseTotal; i++) {
                            responseArr.put(responseCopy[i]);
                        }
                        jsonReport.put(ReportKeys.RESPONSE_DELAY_KEY, responseArr);
                    }
                    if (renderFps.length() > 0) {
                        jsonReport.put("ls_render_fps", renderFps);
                    }
                    if (sendFps.length() > 0) {
                        jsonReport.put("ls_send_fps", sendFps);
                    }
                    if (sendBitrate.length() > 0) {
                        jsonReport.put("ls_send_bitrate", sendBitrate);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                AppReporter.getInstance().report(AppReportCode.CODE_MIGU_GROUP_DATA_REPORT_2.setErrCodeMsg(jsonReport.toString()));
            }
        });
    }

    /**
     * 设置自动刷新标记；开启时重置下次请求起始时间戳。
     *
     * @param autoFlush 自动刷新标记
     */
    public void setAutoFlush(boolean autoFlush) {
        this.autoFlush = autoFlush;
        if (autoFlush) {
            resetNextReportTime();
        }
    }

    /**
     * 当前是否处于采集状态。
     *
     * @return 采集中返回 true
     */
    public boolean isCollecting() {
        return this.collecting;
    }

    /**
     * 重置下次请求起始时间戳为 0。
     */
    public void resetNextReportTime() {
        this.nextReportTime = 0;
    }

    /**
     * 启动采集：开始每秒发送 STAT 请求包。
     * <p>
     * 使用 synchronized 保证定时器的创建原子性。
     * 若定时器已在运行则立即返回，避免重复启动。
     */
    public synchronized void start() {
        VIULogger.water(VIULogger.DEBUG, "QualityReportCollection_lsStat", "start");
        this.collecting = true;
        PeriodicTrigger trigger = this.statTimer;

        // Calls while the timer runs only set collecting; the timer object is created once and
        // reused.
        if (trigger == null || !trigger.isRunning()) {
            if (this.statTimer == null) {
                this.statTimer = new PeriodicTrigger(1, TimeUnit.SECONDS, true, "QLs-S");
            }
            this.statTimer.start(new TickListener() {
                /**
                 * onTick 回调：每秒构造并发送一个 STAT 请求包到服务器。
                 * <p>
                 * 请求包字段：
                 * <ul>
                 *   <li>ctrlNo    = 1</li>
                 *   <li>service   = 4</li>
                 *   <li>msgNo     = 当前秒数</li>
                 *   <li>instNo    = nextReportTime</li>
                 *   <li>type      = 2</li>
                 *   <li>dataSize  = 0</li>
                 * </ul>
                 */
                @Override
                public void onTick(long elapsed) {
                    // currentSecond decides the flush, and getCurrentSecond is read again for
                    // msgNo.
                    int currentSecond = QualityStats.getCurrentSecond();
                    StreamerPacket reqPkg = new StreamerPacket();
                    reqPkg.ctrlNo = 1;
                    reqPkg.service = 4;
                    reqPkg.msgNo = QualityStats.getCurrentSecond();
                    // nextReportTime is 0 until a batch arrives or after resetNextReportTime;
                    // otherwise it is the end time of the last batch.
                    reqPkg.instNo = LsStatCollector.this.nextReportTime;
                    reqPkg.type = 2;
                    reqPkg.dataSize = 0;
                    // A request goes out on every tick, whether or not earlier ones were answered.
                    PlayerControl.getInstance().getInputSender().send(ControlPacketBuilder.build(reqPkg));

                    // 第 60 秒时 flush 一次
                    if (currentSecond == 60) {
                        // flushSamples takes the instance lock, so it waits for any addPacket or
                        // sample call already in progress.
                        flushSamples();
                    }
                }

                @Override
                public void onFinish(long total) {
                    // The final flush sends whatever was buffered since the last minute flush,
                    // even a partial minute.
                    flushSamples();
                }
            });
        }
    }

    /**
     * 停止定时器，停止采集。
     */
    public void stop() {
        VIULogger.water(VIULogger.DEBUG, "QualityReportCollection_lsStat", "stop");
        // statTimer.stop() runs only after start() has set collecting, so stop() before start()
        // does not touch the null timer.
        if (this.collecting) {
            this.statTimer.stop();
        }
        this.collecting = false;
    }

    public void pause() {
        if (this.collecting) {
            // The timer is released without clearing collecting, so isCollecting() still returns
            // true.
            this.statTimer.release();
        }
    }

    /** A stat packet of the control stream (cmd 4): its value count is the number it carries. */
    public void onQualityStat(ControlStreamPacket packet) {
        // The count is vNumber cast to short. A value of 40000 wraps to -25536, which addPacket
        // treats as no entries.
        packet.count = (short) packet.vNumber;
        addPacket(packet);
    }

    /** The LS's per-second render fps, send fps and send bitrate, kept for the minute report. */
    public synchronized void onRenderFps(List<Integer> values) {
        // The lists grow until the next flush, which turns them into the ls_render_fps,
        // ls_send_fps and ls_send_bitrate arrays.
        renderFpsValues.addAll(values);
    }

    public synchronized void onSendFps(List<Integer> values) {
        sendFpsValues.addAll(values);
    }

    public synchronized void onSendBitrate(List<Integer> values) {
        sendBitrateValues.addAll(values);
    }
}

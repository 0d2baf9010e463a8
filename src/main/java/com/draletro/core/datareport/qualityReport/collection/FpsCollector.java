/*
 * Turns per-frame receive, decode and render callbacks into one-second samples, and groups those
 * samples into a DetailedReport that is sent on a network thread. Frame callbacks write counters,
 * gaps and maxima into whichever FrameStats is current. On each timer tick the other FrameStats is
 * cleared and swapped in, and the one just replaced is read into the report's per-second fields,
 * keyed by QualityStats.getCurrentSecond(). When that second is 60, the report goes to sendReport
 * and a fresh one takes its place. When the timer finishes, the remainder is sent and reportEntity
 * stays null until start() runs again.
 */
package com.draletro.core.datareport.qualityReport.collection;

import android.text.TextUtils;

import com.draletro.core.common.log.VIULogger;
import com.draletro.core.datacenter.DataCenter3;
import com.draletro.core.datareport.qualityReport.QualityReportConfig;
import com.draletro.core.datareport.qualityReport.QualityReportSender;
import com.draletro.core.datareport.qualityReport.entity.DetailedReport;
import com.draletro.core.datareport.qualityReport.helper.PeriodicTrigger;
import com.draletro.core.datareport.qualityReport.helper.QualityReportBaseInfo;
import com.draletro.core.datareport.qualityReport.helper.StutterDetector;
import com.draletro.core.datareport.qualityReport.helper.TickListener;
import com.draletro.core.datareport.qualityReport.math.FpsCalculator;
import com.draletro.core.datareport.qualityReport.math.QualityStats;
import com.draletro.core.helper.APPListenerHelper;
import com.draletro.play.utils.AppExecutors;

import io.welvilio.Stats;

import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * 帧率与质量指标采集器。
 * <p>
 * 负责接收解码帧数、渲染帧数、接收帧时间、解码时间等原始数据，
 * 每秒统计并汇总为 {@link DetailedReport} 上报对象，供后台上报使用。
 * <p>
 * 内部使用双缓冲（bufferA/bufferB）方案，保证采集写入与定时器读取互不干扰。
 */
public class FpsCollector {

    /** 每秒触发一次统计，并在第 60 秒上报完整报告 */
    private PeriodicTrigger frameTimer;

    /** 双缓冲：两块缓冲区交替使用，避免读写冲突 */
    private final FrameStats bufferA = new FrameStats();
    /**
     * The two buffers are reused for the collector's whole life. currentStats points at one of
     * them, and onTick flips it to the other, so each buffer holds one tick's samples at a time.
     */
    private final FrameStats bufferB = new FrameStats();

    /** 当前正在写入的缓冲区（volatile，保证多线程可见性） */
    private volatile FrameStats currentStats;

    /** 采集器是否已启动 */
    private boolean running;

    /** 传给报告实体的后台标记 */
    private boolean reportEnabled;

    /** 采集开关：false 时跳过帧数据采集 */
    private boolean collecting;

    /** 两帧接收间隔抖动检测器 */
    private final StutterDetector frameRateCounter;

    /** 渲染间隔卡顿检测器 */
    private final StutterDetector decodeRateCounter;

    /** 详细质量报告实体，每 60 秒上报并重置 */
    private volatile DetailedReport reportEntity;

    /** 展示帧率（实际渲染输出的帧率） */
    private volatile FpsCalculator fpsMeter;

    /**
     * 内部统计缓冲区，记录单秒内所有帧相关的时间戳和计数器。
     * 每秒由定时器读取并重置。
     */
    public static class FrameStats {
        /** 本秒内接收到的总帧数 */
        private int receivedFrames;
        /** 本秒内解码成功的总帧数 */
        private int decodedFrames;
        /** 本秒内渲染输出的总帧数 */
        private int renderedFrames;

        /** 本秒内解码耗时采样次数 */
        private int decodeSamples;
        /** 本秒内渲染耗时采样次数 */
        private int renderSamples;

        /** 本秒写入 videoReceiveBitrate 的采样值 */
        private int targetFps;
        /** 本秒写入 audioReceiveBitrate 的采样值 */
        private int renderFps;
        /** 本秒内渲染大卡顿发生次数 */
        private int receivedLowFps;
        /** 本秒内渲染卡顿发生次数 */
        private int decodedLowFps;
        /** 本秒内卡顿耗时 */
        private final QualityCollector.StutterStats stutter = new QualityCollector.StutterStats();

        /** 帧间隔抖动最大值 */
        private int jitterMax;
        /** 帧间隔抖动最小值 */
        private int jitterMin;
        /** 帧间隔抖动累加值 */
        private int jitterSum;
        /** 帧间隔抖动采样次数 */
        private int jitterCount;

        /** 解码间隔最大值 */
        private int intervalMax;
        /** 解码间隔最小值 */
        private int intervalMin;
        /** 解码间隔累加值 */
        private int intervalSum;
        /** 解码间隔采样次数 */
        private int intervalCount;

        /** 渲染间隔最大值 */
        private int decodeTimeMax;
        /** 渲染间隔最小值 */
        private int decodeTimeMin;
        /** 渲染间隔累加值 */
        private int decodeTimeSum;
        /** 渲染间隔采样次数 */
        private int decodeTimeCount;

        /** 最近一次帧接收时间戳（用于计算帧间隔） */
        private long lastRecvTime;
        /** 最近一次解码完成时间戳（用于计算解码间隔） */
        private long lastDecodeTime;
        /** 最近一次渲染时间戳（用于计算渲染间隔） */
        private long lastRenderTime;

        /** 解码耗时累加（ms） */
        private int decodeSum;
        /** 渲染耗时累加（ms） */
        private int renderSum;
        /** 引用 WebRTC 统计数据快照 */
        private Stats stats;

        /** 本秒最大接收帧率 */
        private int maxReceived;
        /** 本秒最大解码帧率 */
        private int maxDecoded;
        /** 本秒最大渲染帧率 */
        private int maxRendered;
        /** 本秒最大 FEC 码率 */
        private int maxFec;
        /** 本秒最大重传码率 */
        private int maxRetransmit;
        /** 本秒最大队列延迟 */
        private int maxQueue;
        /** 本秒最大解码耗时 */
        private int maxDecodeTime;
        /** 本秒最大渲染耗时 */
        private int maxRenderTime;

        /**
         * 获取本秒平均解码间隔。
         *
         * @return 平均解码间隔（ms），无采样时返回 0
         */
        int getAverageInterval() {
            // Integer division truncates: gaps 10, 10 and 11 sum to 31 over 3 samples and average
            // 10. A gap needs two decode timestamps in the same buffer, so a second with at most
            // one decode has count 0.
            if (this.intervalCount == 0) {
                return 0;
            } else {
                return this.intervalSum / this.intervalCount;
            }
        }

        /**
         * 添加一个解码间隔采样值。
         *
         * @param interval 解码间隔（ms）
         */
        void addInterval(int interval) {
            // The first sample seeds both min and max, because clear() leaves them at 0 and a
            // plain comparison would keep 0 as the minimum. Example: 16 then 34 gives min 16, max
            // 34, sum 50 and count 2.
            if (this.intervalCount == 0) {
                this.intervalMin = interval;
                this.intervalMax = interval;
            } else {
                if (interval > this.intervalMax) {
                    this.intervalMax = interval;
                }
                if (interval < this.intervalMin) {
                    this.intervalMin = interval;
                }
            }
            this.intervalSum += interval;
            this.intervalCount++;
        }

        /**
         * 获取本秒平均帧抖动。
         *
         * @return 平均帧抖动（ms），无采样时返回 0
         */
        int getAverageJitter() {
            // onTick checks jitterCount itself before calling this, so a second without gaps
            // leaves the receiveGap fields without an entry instead of storing 0.
            if (this.jitterCount == 0) {
                return 0;
            }else {
                return this.jitterSum / this.jitterCount;
            }
        }

        /**
         * 添加一个帧抖动采样值。
         *
         * @param jitter 帧间隔抖动值（ms）
         */
        void addJitter(int jitter) {
            // Same seeding rule as addInterval. Here a sample is the gap between two receive
            // timestamps: frames at 1000, 1016 and 1050 give 16 and 34, which average 25.
            if (this.jitterCount == 0) {
                this.jitterMin = jitter;
                this.jitterMax = jitter;
            } else {
                if (jitter > this.jitterMax) {
                    this.jitterMax = jitter;
                }
                if (jitter < this.jitterMin) {
                    this.jitterMin = jitter;
                }
            }
            this.jitterSum += jitter;
            this.jitterCount++;
        }

        /**
         * 获取本秒平均渲染间隔。
         *
         * @return 平均渲染间隔（ms），无采样时返回 0
         */
        int getAverageDecodeTime() {
            // Averages the gaps between render timestamps that onFrameRendered adds. For example,
            // gaps 16, 17 and 17 sum to 50 and average 16 after truncation.
            if (this.decodeTimeCount == 0) {
                return 0;
            }else {
                return this.decodeTimeSum / this.decodeTimeCount;
            }
        }

        /**
         * 添加一个渲染间隔采样值。
         *
         * @param time 两帧渲染间隔（ms）
         */
        void addDecodeTime(int time) {
            // Called from onFrameRendered with the gap between two render timestamps; the first
            // sample seeds min and max just as in addInterval.
            if (this.decodeTimeCount == 0) {
                this.decodeTimeMin = time;
                this.decodeTimeMax = time;
            } else {
                if (time > this.decodeTimeMax) {
                    this.decodeTimeMax = time;
                }
                if (time < this.decodeTimeMin) {
                    this.decodeTimeMin = time;
                }
            }
            this.decodeTimeSum += time;
            this.decodeTimeCount++;
        }

        /** 清空本秒所有统计数据 */
        void clear() {
            // Every field is reset, including the last*Time stamps. As a result, the first frame
            // in each buffer only records its timestamp and adds no gap sample, and the gap
            // spanning a buffer switch is not counted.
            this.receivedFrames = 0;
            this.decodedFrames = 0;
            this.renderedFrames = 0;
            this.decodeSamples = 0;
            this.renderSamples = 0;
            this.targetFps = 0;
            this.renderFps = 0;
            this.receivedLowFps = 0;
            this.decodedLowFps = 0;
            // Only stutterTimeMs is reset on the StutterStats object. The object itself is kept
            // because onFrameRendered passes it to detectStutter to fill in.
            this.stutter.stutterTimeMs = 0;
            this.jitterMax = 0;
            this.jitterMin = 0;
            this.jitterSum = 0;
            this.jitterCount = 0;
            this.intervalMax = 0;
            this.intervalMin = 0;
            this.intervalSum = 0;
            this.intervalCount = 0;
            this.decodeTimeMax = 0;
            this.decodeTimeMin = 0;
            this.decodeTimeSum = 0;
            this.decodeTimeCount = 0;
            this.lastRecvTime = 0;
            this.lastDecodeTime = 0;
            this.lastRenderTime = 0;
            this.decodeSum = 0;
            this.renderSum = 0;
            // Dropping the snapshot means a Stats object set with setStats is read for one tick
            // only.
            this.stats = null;
            this.maxReceived = 0;
            this.maxDecoded = 0;
            this.maxRendered = 0;
            this.maxFec = 0;
            this.maxRetransmit = 0;
            this.maxQueue = 0;
            this.maxDecodeTime = 0;
            this.maxRenderTime = 0;
        }
    }

    /**
     * The collector takes frame data before start(): currentStats already points at bufferA and
     * collecting is true, so callbacks fill bufferA, though nothing reads it until the first tick.
     */
    public FpsCollector() {
        this.currentStats = this.bufferA;
        this.running = false;
        this.reportEnabled = false;
        this.collecting = true;
        this.frameRateCounter = new StutterDetector();
        this.decodeRateCounter = new StutterDetector();
        this.reportEntity = new DetailedReport();
        this.reportEntity.setInBackground(this.reportEnabled);
        this.fpsMeter = new FpsCalculator();
    }

    /**
     * 设置后台标记，并同步到当前报告实体。
     *
     * @param enabled 后台标记
     */
    public void setReportEnabled(boolean enabled) {
        // If onFinish has cleared reportEntity, the flag is only stored here. start() applies it
        // to the next DetailedReport it creates, and onTick applies it to each replacement report.
        this.reportEnabled = enabled;
        if (this.reportEntity != null) {
            this.reportEntity.setInBackground(enabled);
        }
    }

    /**
     * 启动采集定时器（每秒触发一次统计回调）。
     * <p>
     * 同步方法，保证 frameTimer 创建和回调注册的原子性；
     * 若定时器已在运行则跳过。
     */
    public synchronized void start() {
        // running is set before the check, so it reads true even when this call only logs that the
        // timer is already running.
        VIULogger.water(VIULogger.DEBUG, "QualityReport_FPS", "start");
        this.running = true;
        PeriodicTrigger trigger = this.frameTimer;
        // A listener is registered only when no timer exists or the existing one reports it is not
        // running. The PeriodicTrigger object is created once and reused across stop and start.
        if (trigger == null || !trigger.isRunning()) {
            if (this.frameTimer == null) {
                this.frameTimer = new PeriodicTrigger(1, TimeUnit.SECONDS, true, "QF-S");
            }
            // onFinish leaves reportEntity null, so a restart needs a fresh report here; without
            // one, onTick would skip every report write.
            if (this.reportEntity == null) {
                this.reportEntity = new DetailedReport();
                this.reportEntity.setInBackground(this.reportEnabled);
            }
            /** 回调：每秒切换双缓冲 -> 聚合统计 -> 更新报告实体 -> 每 60 秒上报一次 */
            this.frameTimer.start(new TickListener() {
                /**
                 * onTick 回调（每秒执行一次）：
                 * 1. 交换双缓冲，取走已采集的上一秒数据；
                 * 2. 从 FrameStats 中提取各项统计写入 DetailedReport；
                 * 3. 第 60 秒时，冻结 DetailedReport 并异步发送，然后重置实体。
                 *
                 * @param elapsed 本次计入播放时长的时间（ms）
                 */
                @Override
                public void onTick(long elapsed) {

                    /** 切换双缓冲：取走当前缓冲区，另一个接替写入 */
                    FrameStats drainSourdce;
                    // The buffer read below is the one frame callbacks were filling until this
                    // tick. The other buffer is cleared before it becomes current, so the next
                    // second starts from zero counts and timestamps.
                    FpsCollector.FrameStats oldBuffer = FpsCollector.this.currentStats;
                    if (oldBuffer == FpsCollector.this.bufferA) {
                        drainSourdce = FpsCollector.this.bufferB;
                    } else {
                        drainSourdce = FpsCollector.this.bufferA;
                    }
                    /** 清空新缓冲区（准备接收下一秒数据） */
                    drainSourdce.clear();
                    FpsCollector.this.currentStats = drainSourdce;
                    /** 当前秒数，用于填充时序字段 */
                    int currentSecond = QualityStats.getCurrentSecond();

                    /** 将上一秒采集结果写入 DetailedReport */
                    if (FpsCollector.this.reportEntity != null) {
                        // elapsed is added on every tick, and onFinish adds its own total before
                        // the last send.
                        FpsCollector.this.reportEntity.playTime += elapsed;
                        /** 各帧率指标填入时序字段（key=当前秒, value=实测值） */
                        FpsCollector.this.reportEntity.receiveFps.put(currentSecond, oldBuffer.receivedFrames);
                        FpsCollector.this.reportEntity.decodeFps.put(currentSecond, oldBuffer.decodedFrames);
                        FpsCollector.this.reportEntity.renderFps.put(currentSecond, oldBuffer.renderedFrames);
                        // fpsMeter is read here and reset just after, so presentationFps covers
                        // only frames added since the previous tick.
                        FpsCollector.this.reportEntity.presentationFps.put(currentSecond, FpsCollector.this.fpsMeter.getFps());
                        // Big render janks, counted in receivedLowFps, go to renderBigJankSec;
                        // ordinary ones, counted in decodedLowFps, go to renderJankSec.
                        FpsCollector.this.reportEntity.renderBigJankSec.put(currentSecond, oldBuffer.receivedLowFps);
                        FpsCollector.this.reportEntity.renderJankSec.put(currentSecond, oldBuffer.decodedLowFps);
                        // targetFps and renderFps hold the last values from setDecodeFps and
                        // setRenderFps. Further down, these fields are put again under the same
                        // second when the Stats snapshot has video or audio receive stats.
                        FpsCollector.this.reportEntity.videoReceiveBitrate.put(currentSecond, oldBuffer.targetFps);
                        FpsCollector.this.reportEntity.audioReceiveBitrate.put(currentSecond, oldBuffer.renderFps);
                        /** 重置展示帧率计数 */
                        FpsCollector.this.fpsMeter.reset();
                        /** 将本秒渲染帧数同步到 DataCenter */
                        DataCenter3.getInstance().getStreamData().updateRenderFps(oldBuffer.renderedFrames);
                        /** 各耗时指标（平均 = 累加 / 采样数）填入时序字段 */
                        if (oldBuffer.decodeSum != 0 && oldBuffer.decodeSamples != 0) {
                            // The average is the sum divided by the sample count: decode times 8,
                            // 9 and 8 give 25 / 3 = 8. A second whose times sum to 0, or that has
                            // no samples, gets no entry.
                            FpsCollector.this.reportEntity.decodeDelayed.put(currentSecond, oldBuffer.decodeSum / oldBuffer.decodeSamples);
                        }
                        if (oldBuffer.renderSum != 0 && oldBuffer.renderSamples != 0) {
                            // renderSum and renderSamples come from onFrameDecodeTime, which does
                            // not check collecting, so this entry can appear while collection is
                            // paused.
                            FpsCollector.this.reportEntity.renderDelayed.put(currentSecond, oldBuffer.renderSum / oldBuffer.renderSamples);
                        }
                        /** 帧抖动指标（最大/最小/平均）填入时序字段 */
                        if (oldBuffer.jitterCount > 0) {
                            // Max, min and average are written together, and only when at least
                            // one receive gap was recorded. Gaps 16 and 34 give max 34, min 16 and
                            // average 25.
                            FpsCollector.this.reportEntity.receiveGapMax.put(currentSecond, oldBuffer.jitterMax);
                            FpsCollector.this.reportEntity.receiveGapMin.put(currentSecond, oldBuffer.jitterMin);
                            FpsCollector.this.reportEntity.receiveGapAvg.put(currentSecond, oldBuffer.getAverageJitter());
                        }
                        /** 解码间隔指标（最大/最小/平均）填入时序字段 */
                        if (oldBuffer.intervalCount > 0) {
                            // These are gaps between decode-completion timestamps recorded by
                            // onFrameDecoded.
                            FpsCollector.this.reportEntity.decodeGapMax.put(currentSecond, oldBuffer.intervalMax);
                            FpsCollector.this.reportEntity.decodeGapMin.put(currentSecond, oldBuffer.intervalMin);
                            FpsCollector.this.reportEntity.decodeGapAvg.put(currentSecond, oldBuffer.getAverageInterval());
                        }
                        /** 渲染间隔指标（最大/最小/平均）填入时序字段 */
                        if (oldBuffer.decodeTimeCount > 0) {
                            // The renderGap fields take the decodeTime* values, which hold the
                            // gaps between render timestamps from onFrameRendered.
                            FpsCollector.this.reportEntity.renderGapMax.put(currentSecond, oldBuffer.decodeTimeMax);
                            FpsCollector.this.reportEntity.renderGapMin.put(currentSecond, oldBuffer.decodeTimeMin);
                            FpsCollector.this.reportEntity.renderGapAvg.put(currentSecond, oldBuffer.getAverageDecodeTime());
                        }
                        /** WebRTC 视频接收详细统计（若存在）写入报告 */
                        if (oldBuffer.stats != null && oldBuffer.stats.getVideoRecvStats() != null) {
                            // Jank times and counts from the video receive stats are summed into
                            // report-wide totals rather than per-second fields, so they grow until
                            // the report is replaced or sent.
                            FpsCollector.this.reportEntity.assembleJankTime += oldBuffer.stats.getVideoRecvStats().getAssembleJankTime();
                            FpsCollector.this.reportEntity.assembleJankCount += oldBuffer.stats.getVideoRecvStats().getAssembleJank();
                            FpsCollector.this.reportEntity.assembleBigJankTime += oldBuffer.stats.getVideoRecvStats().getAssembleBigJankTime();
                            FpsCollector.this.reportEntity.assembleBigJankCount += oldBuffer.stats.getVideoRecvStats().getAssembleBigJank();
                            FpsCollector.this.reportEntity.decodeJankTime += oldBuffer.stats.getVideoRecvStats().getDecodeJankTime();
                            FpsCollector.this.reportEntity.decodeJankCount += oldBuffer.stats.getVideoRecvStats().getDecodeJank();
                            FpsCollector.this.reportEntity.decodeBigJankTime += oldBuffer.stats.getVideoRecvStats().getDecodeBigJankTime();
                            FpsCollector.this.reportEntity.decodeBigJankCount += oldBuffer.stats.getVideoRecvStats().getDecodeBigJank();
                            FpsCollector.this.reportEntity.rendererJankTime += oldBuffer.stats.getVideoRecvStats().getRendererJankTime();
                            FpsCollector.this.reportEntity.rendererJankCount += oldBuffer.stats.getVideoRecvStats().getRendererJank();
                            FpsCollector.this.reportEntity.rendererBigJankTime += oldBuffer.stats.getVideoRecvStats().getRendererBigJankTime();
                            FpsCollector.this.reportEntity.rendererBigJankCount += oldBuffer.stats.getVideoRecvStats().getRendererBigJank();

                            // Bitrates are divided by 1024 with long division before the int cast,
                            // so 2,048,000 becomes 2000 and any remainder is dropped.
                            FpsCollector.this.reportEntity.totalReceiveBitrate.put(currentSecond, (int) (oldBuffer.stats.getTotalReceivedBitrate() / 1024L));
                            FpsCollector.this.reportEntity.videoFecBitrate.put(currentSecond, (int) (oldBuffer.stats.getVideoRecvStats().getFecBitrate() / 1024L));
                            FpsCollector.this.reportEntity.videoRtxBitrate.put(currentSecond, (int) (oldBuffer.stats.getVideoRecvStats().getRetransmitBitrate() / 1024L));
                            FpsCollector.this.reportEntity.videoAvgAssembleDelay.put(currentSecond, (int) oldBuffer.stats.getVideoRecvStats().getAvgAssembleMs());
                            FpsCollector.this.reportEntity.videoMaxAssembleDelay.put(currentSecond, (int) oldBuffer.stats.getVideoRecvStats().getMaxAssembleMs());
                            FpsCollector.this.reportEntity.videoAvgQueueDelay.put(currentSecond, (int) oldBuffer.stats.getVideoRecvStats().getAvgQueueOrScheduleMs());
                            FpsCollector.this.reportEntity.videoMaxQueueDelay.put(currentSecond, (int) oldBuffer.stats.getVideoRecvStats().getMaxQueueOrScheduleMs());
                            FpsCollector.this.reportEntity.videoAvgDecodeDelay.put(currentSecond, (int) oldBuffer.stats.getVideoRecvStats().getAvgDecodeMs());
                            FpsCollector.this.reportEntity.videoMaxDecodeDelay.put(currentSecond, (int) oldBuffer.stats.getVideoRecvStats().getMaxDecodeMs());
                            FpsCollector.this.reportEntity.videoAvgRecvToDecodeEnd.put(currentSecond, (int) oldBuffer.stats.getVideoRecvStats().getAvgRecvStartToDecodeEndMs());
                            FpsCollector.this.reportEntity.videoMaxRecvToDecodeEnd.put(currentSecond, (int) oldBuffer.stats.getVideoRecvStats().getMaxRecvStartToDecodeEndMs());
                            FpsCollector.this.reportEntity.videoAvgRecvToRendererEnd.put(currentSecond, (int) oldBuffer.stats.getVideoRecvStats().getAvgRecvStartToRendererEndMs());
                            FpsCollector.this.reportEntity.videoMaxRecvToRendererEnd.put(currentSecond, (int) oldBuffer.stats.getVideoRecvStats().getMaxRecvStartToRendererEndMs());
                            // receiveFps and decodeFps are put again under the same second, this
                            // time with the frame rates from the video receive stats, after the
                            // raw counts were put above.
                            FpsCollector.this.reportEntity.receiveFps.put(currentSecond,  oldBuffer.stats.getVideoRecvStats().getFrameRateReceived());
                            FpsCollector.this.reportEntity.decodeFps.put(currentSecond, oldBuffer.stats.getVideoRecvStats().getFrameRateDecoded());
                            // The loss rate is scaled by 1000 and truncated: 0.0125 becomes 12.
                            FpsCollector.this.reportEntity.packetLossRate.put(currentSecond, (int) (oldBuffer.stats.getRecvSideLossRate() * 1000.0));
                            FpsCollector.this.reportEntity.roundTripTime.put(currentSecond, (int) oldBuffer.stats.getRoundTripMs());
                            FpsCollector.this.reportEntity.videoReceiveBitrate.put(currentSecond, (int) (oldBuffer.stats.getVideoRecvStats().getTotalBitrate() / 1024L));
                        }

                        /** 数据通道发送时延统计写入 */
                        if(oldBuffer.stats != null && oldBuffer.stats.getDataChannelStats() != null) {
                            // Data-channel send delays are copied as given, with no scaling.
                            FpsCollector.this.reportEntity.controlAvgAppProcessDelay.put(currentSecond, oldBuffer.stats.getDataChannelStats().getSendAvgAppProcessMs());
                            FpsCollector.this.reportEntity.controlMaxAppProcessDelay.put(currentSecond, oldBuffer.stats.getDataChannelStats().getSendMaxAppProcessMs());
                            FpsCollector.this.reportEntity.controlAvgNetworkScheduleDelay.put(currentSecond, oldBuffer.stats.getDataChannelStats().getSendAvgNetworkScheduleMs());
                            FpsCollector.this.reportEntity.controlMaxNetworkScheduleDelay.put(currentSecond, oldBuffer.stats.getDataChannelStats().getSendMaxNetworkScheduleMs());
                            FpsCollector.this.reportEntity.controlAvgQueueDelay.put(currentSecond, oldBuffer.stats.getDataChannelStats().getSendAvgQueueDelayMs());
                            FpsCollector.this.reportEntity.controlMaxQueueDelay.put(currentSecond, oldBuffer.stats.getDataChannelStats().getSendMaxQueueDelayMs());
                            FpsCollector.this.reportEntity.controlAvgDelay.put(currentSecond, oldBuffer.stats.getDataChannelStats().getSendAvgDelayMs());
                            FpsCollector.this.reportEntity.controlMaxDelay.put(currentSecond, oldBuffer.stats.getDataChannelStats().getSendMaxDelayMs());
                        }
                        /** 音频接收 FEC 码率与总码率 */
                        if (oldBuffer.stats != null && oldBuffer.stats.getAudioRecvStats() != null) {
                            // Audio bitrates use the same divide-by-1024 step as video.
                            // audioReceiveBitrate is put again here over the value from
                            // setRenderFps.
                            FpsCollector.this.reportEntity.audioFecBitrate.put(currentSecond, (int) (oldBuffer.stats.getAudioRecvStats().getFecBitrate() / 1024L));
                            FpsCollector.this.reportEntity.audioReceiveBitrate.put(currentSecond, (int) (oldBuffer.stats.getAudioRecvStats().getTotalBitrate() / 1024L));
                        }
                        /** 本秒各项最大值写入报告 */
                        FpsCollector.this.reportEntity.optRecvFps.put(currentSecond, oldBuffer.maxReceived);
                        FpsCollector.this.reportEntity.optDecodeFps.put(currentSecond, oldBuffer.maxDecoded);
                        // Each maximum goes to a report field with a different name: maxRendered
                        // to optWebrtcLossRate, maxFec to networkDelay, maxRetransmit to
                        // optNetworkDelay, maxQueue to responseDelay, maxDecodeTime to
                        // optResponseDelay and maxRenderTime to optRoundTripTime. All eight are
                        // written on every tick, as 0 when updateMaxima was not called.
                        FpsCollector.this.reportEntity.optWebrtcLossRate.put(currentSecond, oldBuffer.maxRendered);
                        FpsCollector.this.reportEntity.networkDelay.put(currentSecond, oldBuffer.maxFec);
                        FpsCollector.this.reportEntity.optNetworkDelay.put(currentSecond, oldBuffer.maxRetransmit);
                        FpsCollector.this.reportEntity.responseDelay.put(currentSecond, oldBuffer.maxQueue);
                        FpsCollector.this.reportEntity.optResponseDelay.put(currentSecond, oldBuffer.maxDecodeTime);
                        FpsCollector.this.reportEntity.optRoundTripTime.put(currentSecond, oldBuffer.maxRenderTime);


                    }else {
                        /** 报告实体为空时仍重置展示帧率计数 */
                        FpsCollector.this.fpsMeter.reset();
                    }
                    // This runs whether or not reportEntity exists. For example, 2 big and 3
                    // ordinary render janks dispatch 5, together with the stutter time
                    // detectStutter accumulated in that buffer.
                    int stutters = oldBuffer.receivedLowFps + oldBuffer.decodedLowFps;
                    if (stutters > 0) {
                        APPListenerHelper.getInstance().dispatchOnCatonListener(stutters, oldBuffer.stutter.stutterTimeMs);
                    }
                    /** 每 60 秒上报一次详细报告，并换上新的报告实体 */
                    if (currentSecond == 60 && FpsCollector.this.reportEntity != null) {
                        // The replacement is installed before sendReport, so later frame callbacks
                        // and ticks write into the new report while the old one goes to the
                        // network task.
                        DetailedReport toSend = FpsCollector.this.reportEntity;
                        FpsCollector.this.reportEntity = new DetailedReport();
                        FpsCollector.this.reportEntity.setInBackground(reportEnabled);
                        // The send time and the report's foreground time are captured now, while
                        // the JSON is built later on the network executor.
                        FpsCollector.this.sendReport(toSend, System.currentTimeMillis(), toSend.getForegroundMillis());
                    }
                }

                /**
                 * 定时器结束回调：立即上报剩余数据（不等到 60 秒）。
                 *
                 * @param total 本次计入播放时长的时间（ms）
                 */
                @Override
                public void onFinish(long total) {
                    // Whatever the minute send has not covered goes out here, even if fewer than
                    // 60 seconds were collected.
                    DetailedReport finalReport = FpsCollector.this.reportEntity;
                    /** 置 null 后后续回调不再写入，避免上报后仍继续累积数据 */
                    FpsCollector.this.reportEntity = null;
                    // Within this class, only onFinish sets reportEntity to null, so a second
                    // finish without a restart sends nothing.
                    if (finalReport == null) {
                        return;
                    }
                    finalReport.playTime += total;
                    FpsCollector.this.sendReport(finalReport, System.currentTimeMillis(), finalReport.getForegroundMillis());
                }
            });
        } else {
            // Repeated start() calls while the timer runs register no second listener.
            VIULogger.water(VIULogger.WATER, "QualityReport_FPS", "QualityReportCollection_frame Running");
        }
    }

    /**
     * 将采集快照序列化为 JSON 并异步发送到上报服务器。
     *
     * @param entity    要发送的详细报告实体
     * @param timestamp 当前时间戳（ms）
     * @param playTime  报告实体给出的时长（ms）
     */
    private void sendReport(final DetailedReport entity, final long timestamp, final long playTime) {
        AppExecutors.networkIO().execute(new Runnable() {
            @Override 
            public void run() {
                // The URL is read when the task runs, not when the report is queued. An empty URL
                // drops the report.
                String url = QualityReportConfig.getInstance().getDetailReportUrl();
                if (TextUtils.isEmpty(url)) {
                    return;
                }
                // playTime is narrowed to int, and the same report code is passed to
                // fillReportInfo and to the sender.
                JSONObject reportJson = QualityReportBaseInfo.fillReportInfo(4800002, entity.toJson(), 60000, timestamp, entity.getState(), (int) playTime);

                // A null result from fillReportInfo means the report is not sent.
                if (reportJson != null) {
                    QualityReportSender.getInstance().send(
                            url, reportJson, false,
                            QualityReportConfig.getInstance().getConfig().DETAIL_SENDER_FAIL_MAXCOUNT, 4800002);
                }
            }

        });
    }

    /**
     * 设置本秒写入 videoReceiveBitrate 的采样值。
     *
     * @param fps 采样值
     */
    public void setDecodeFps(int fps) {
        // Stored as targetFps, which onTick puts into videoReceiveBitrate; only the last call
        // within a tick counts.
        if (this.collecting && this.currentStats != null) {
            this.currentStats.targetFps = fps;
        }
    }

    /**
     * 设置本秒写入 audioReceiveBitrate 的采样值。
     *
     * @param fps 采样值
     */
    public void setRenderFps(int fps) {
        // Stored as renderFps, which onTick puts into audioReceiveBitrate; only the last call
        // within a tick counts.
        if (this.collecting && this.currentStats != null) {
            this.currentStats.renderFps = fps;
        }
    }

    /**
     * 记录本秒各项指标的最大值；后五项只接受正值。
     *
     * @param recvFps       接收帧率
     * @param decodeFps     解码帧率
     * @param renderFps     渲染帧率
     * @param fecBitrate    FEC 码率
     * @param rtxBitrate    重传码率
     * @param queueDelay    队列延迟（ms）
     * @param decodeTime    解码耗时（ms）
     * @param renderTime    渲染耗时（ms）
     */
    public synchronized void updateMaxima(int recvFps, int decodeFps, int renderFps, int fecBitrate, int rtxBitrate, int queueDelay, int decodeTime, int renderTime) {
        // Maxima start at 0 after clear(), so negative values never replace them. For example,
        // calls with decodeTime 12, then 30, then 20 leave maxDecodeTime at 30 for that tick.
        if (!this.collecting || this.currentStats == null) return;
        FrameStats s = this.currentStats;
        if (recvFps > s.maxReceived) s.maxReceived = recvFps;
        if (decodeFps > s.maxDecoded) s.maxDecoded = decodeFps;
        if (renderFps > s.maxRendered) s.maxRendered = renderFps;
        if (fecBitrate > 0 && fecBitrate > s.maxFec) s.maxFec = fecBitrate;
        if (rtxBitrate > 0 && rtxBitrate > s.maxRetransmit) s.maxRetransmit = rtxBitrate;
        if (queueDelay > 0 && queueDelay > s.maxQueue) s.maxQueue = queueDelay;
        if (decodeTime > 0 && decodeTime > s.maxDecodeTime) s.maxDecodeTime = decodeTime;
        if (renderTime > 0 && renderTime > s.maxRenderTime) s.maxRenderTime = renderTime;
    }

    /**
     * 每帧接收回调。
     * <p>
     * 计算与上一帧接收时间的间隔，同时更新抖动检测器，
     * 判断是否发生卡顿并统计。
     *
     * @param ts 帧接收时间戳（ms）
     */
    public void onFrameReceived(long ts) {
        // With collection paused, both jank counting and the receive gap are skipped.
        if (!this.collecting) {
            return;
        }
        // The detector runs before the frame is counted. A result of 2 counts as a big receive
        // jank, 1 as an ordinary one, and any other value as neither.
        int num = this.frameRateCounter.detect(ts);

        if (this.reportEntity != null) {
            /** 报告实体存在时统计卡顿次数 */
            if (num == 2) {
                this.reportEntity.receiveBigJankCount++;
            }else if (num == 1) {
                this.reportEntity.receiveJankCount++;
            }
        }
        // Unlike render janks, receive janks go only into the report-wide counters, and are lost
        // while reportEntity is null.
        FrameStats s = this.currentStats;
        s.receivedFrames++;
        // The gap is the difference in receive time, cast to int. No gap is recorded for the first
        // frame after a buffer switch, because lastRecvTime was cleared.
        if (s.lastRecvTime != 0) {
            /** 累加帧间隔，用于计算本秒平均抖动 */
            s.addJitter((int) (ts - s.lastRecvTime));
        }
        s.lastRecvTime = ts;
    }

    /**
     * 每帧解码完成回调。
     *
     * @param ts              解码完成时间戳（ms）
     * @param decodeTimeMs    该帧解码耗时（ms）
     */
    public void onFrameDecoded(long ts, int decodeTimeMs) {
        if (!this.collecting) {
            return;
        }
        FrameStats s = this.currentStats;
        // Each decoded frame adds one decode-time sample, which onTick averages into
        // decodeDelayed.
        s.decodedFrames++;
        s.decodeSamples++;
        s.decodeSum += decodeTimeMs;
        // The first decode in each buffer only sets lastDecodeTime; later ones add the gap, e.g.
        // 1000 then 1033 adds 33.
        if (s.lastDecodeTime != 0) {
            /** 累加解码间隔 */
            s.addInterval((int) (ts - s.lastDecodeTime));
        }
        s.lastDecodeTime = ts;
    }

    /**
     * 每帧渲染回调。
     * <p>
     * 使用 FpsCalculator 统计展示帧率；与上一帧时间戳相同时忽略。
     *
     * @param ts 帧渲染时间戳（ms）
     */
    public void onFrameRendered(long ts) {
        // currentStats is read before the collecting check. A render with the same timestamp as
        // the previous one in this buffer is ignored entirely, including by fpsMeter.
        FrameStats s = this.currentStats;
        if (this.collecting && s.lastRenderTime != ts) {
            // detectStutter also writes into this buffer's StutterStats. A result of 2 counts in
            // receivedLowFps and renderBigJankCount, and 1 counts in decodedLowFps and
            // renderJankCount.
            int num = this.decodeRateCounter.detectStutter(ts, s.stutter);
            if (num == 2) {
                if (this.reportEntity != null) {
                    this.reportEntity.renderBigJankCount++;
                }
                s.receivedLowFps++;
            }else if (num == 1) {
                if (this.reportEntity != null) {
                    this.reportEntity.renderJankCount++;
                }
                s.decodedLowFps++;
            }
            s.renderedFrames++;
            // fpsMeter sees every accepted render and is reset on each tick, which gives the
            // presentationFps entry.
            this.fpsMeter.addFrame(ts);
            if (s.lastRenderTime != 0) {
                // Renders at 2000 and 2017 add a gap of 17 to the decodeTime* statistics.
                s.addDecodeTime((int) (ts - s.lastRenderTime));
            }
            s.lastRenderTime = ts;
        }
    }

    /**
     * 每帧渲染耗时回调。
     * <p>
     * 将耗时累加到 FrameStats.renderSum 中，每秒定时器会计算平均值。
     *
     * @param ts      渲染时间戳（ms）
     * @param timeMs  该帧渲染耗时（ms）
     */
    public void onFrameDecodeTime(long ts, int timeMs) {
        // There is no collecting check here, so render-time samples accumulate even while
        // collection is paused.
        FrameStats s = this.currentStats;
        s.renderSamples++;
        s.renderSum += timeMs;
    }

    /**
     * 关联 Stats 对象，供定时器读取后填入 DetailedReport。
     *
     * @param stats WebRTC Stats 快照对象
     */
    public void setStats(Stats stats) {
        // Stored without a collecting check. Only the last snapshot set before a tick is read, and
        // clear() drops it when the buffer is reused.
        this.currentStats.stats = stats;
    }

    /**
     * 当前是否处于运行状态。
     *
     * @return 运行中返回 true
     */
    public boolean isRunning() {
        // start() sets this and stop() clears it; pause() leaves it unchanged.
        return this.running;
    }

    /**
     * 设置采集开关。
     * @param collecting true 恢复采集，false 暂停采集
     */
    public void setCollecting(boolean collecting) {
        // false makes onFrameReceived, onFrameDecoded, onFrameRendered, setDecodeFps, setRenderFps
        // and updateMaxima skip their writes, while the timer keeps reading and reporting the
        // buffers.
        this.collecting = collecting;
        if (collecting) {
            resetCollectors();
        }
    }

    public void resetCollectors() {
    }

    /**
     * 停止定时器并将 running 置为 false。
     */
    public void stop() {
        VIULogger.water(VIULogger.DEBUG, "QualityReport_FPS", "stop");
        // frameTimer.stop() is called only after start() has set running, so stop() before any
        // start() does not touch the null timer.
        if (this.running) {
            this.frameTimer.stop();
        }
        this.running = false;
    }

    public void pause() {
        // release() is called without clearing running, so isRunning() still returns true
        // afterwards.
        if (this.running) {
            this.frameTimer.release();
        }
    }
}

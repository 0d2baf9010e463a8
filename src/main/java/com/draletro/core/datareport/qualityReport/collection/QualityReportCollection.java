/*
 * Gathers per-second playback quality samples into two alternating SecondBuckets and rolls them
 * into a minute-long QualityReport. Callers write RTT, gap, delay, packet and frame figures into
 * whichever bucket currentBucket points at. Each one-second tick of the PeriodicTrigger swaps the
 * pointer, clears the other bucket, and folds the frozen one into the report's histograms at the
 * second QualityStats gives. At second 60 the report is replaced and the old one is sent on the
 * network executor. When the ticker finishes, the last report is sent as terminated and report
 * stays null until start runs again.
 */
package com.draletro.core.datareport.qualityReport.collection;

import android.text.TextUtils;

import com.draletro.core.common.log.VIULogger;
import com.draletro.core.datareport.qualityReport.QualityReportConfig;
import com.draletro.core.datareport.qualityReport.QualityReportSender;
import com.draletro.core.datareport.qualityReport.entity.QualityReport;
import com.draletro.core.datareport.qualityReport.helper.PeriodicTrigger;
import com.draletro.core.datareport.qualityReport.helper.QualityReportBaseInfo;
import com.draletro.core.datareport.qualityReport.helper.TickListener;
import com.draletro.core.datareport.qualityReport.math.QualityStats;
import com.draletro.play.config.PlayConfig;
import com.draletro.play.utils.AppExecutors;

import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * 质量上报数据收集与聚合。
 * <p>
 * 将秒级观测聚合为分钟级上报。使用双桶切换：ticker 聚合上一秒的桶时，写入方已切到另一个桶。
 * 内部类 {@link SecondBucket} 按秒收集 RTT / 包数 / 渲染帧数 / 间隔 / 延迟。
 */
public class QualityReportCollection {
    /** 1s ticker 聚合桶内数据；60s 后产出上报。 */
    private PeriodicTrigger ticker;
    /** 每秒数据，双桶交替。 */
    private final SecondBucket bucketA = new SecondBucket();
    private final SecondBucket bucketB = new SecondBucket();
    /**
     * Only onTick reassigns this, alternating between bucketA and bucketB, so it never holds null;
     * volatile lets writer threads see the swap made on the ticker thread.
     */
    private volatile SecondBucket currentBucket = bucketA;
    /** 正在收集中（被 start/stop 控制）。 */
    private boolean running = false;
    /** 当前是否在后台（影响 {@link QualityReport#setInBackground} 以及上报的 state）。 */
    private boolean inBackground = false;
    /** 是否启用质量上报。 */
    private boolean enabled = true;

    /** 当前正在聚合的上报；满 60s 后换新实例，旧实例交由 {@link QualityReportSender} 发送。 */
    private volatile QualityReport report = new QualityReport();

    /**
     * inBackground is false here, so the first report is tagged FORE_ALWAYS and its foreground
     * clock is stamped at construction.
     */
    public QualityReportCollection() {
        report.setInBackground(inBackground);
    }

    public boolean isRunning() {
        return running;
    }

    /** 启动 1s ticker：每秒把上一秒的桶聚合到 report；第 60 秒产出上报并换新 report。 */
    public synchronized void start() {
        VIULogger.water(VIULogger.DEBUG, "QualityReportCollection_rtt_loss_op_delay", "start");
        // Set before the already-running check, so a repeated start still leaves running true.
        running = true;
        // A start while the ticker runs returns here and keeps the current report and bucket
        // contents.
        if (ticker != null && ticker.isRunning()) {
            VIULogger.water(VIULogger.WATER, "QualityReportCollection_rtt_loss_op_delay",
                    "QualityReportCollection_rtt_loss_op_delay Running");
            return;
        }
        // Created on the first start and reused by every later start, since stop and pause keep
        // the reference.
        if (ticker == null) {
            ticker = new PeriodicTrigger(1, TimeUnit.SECONDS, true, "QR-S");
        }
        // report is null only after onFinish has run; a fresh one here lets ticks and delay
        // samples reach a report again.
        if (report == null) {
            report = new QualityReport();
            report.setInBackground(inBackground);
        }
        ticker.start(new TickListener() {
            @Override
            public void onFinish(long now) {
                // Upload the remaining report when the ticker finishes
                QualityReport lastReport = report;
                // A repeated finish finds null here and sends nothing, so one report is never
                // uploaded twice from this path.
                if (lastReport == null) {
                    return;
                }
                // Clearing report makes later ticks, addRenderDelay and addDecodeDelay skip.
                // Only start sets it again, because the second-60 path that makes a new
                // report runs only after the null check in onTick.
                report = null;
                // terminated=true makes QualityReport.toJson write -1 for every p2p_op_delay
                // field; the start time passed is the moment of sending.
                uploadReport(lastReport, System.currentTimeMillis(), lastReport.getForegroundMillis(), true);
            }

            @Override
            public void onTick(long now) {
                // Read before the swap and used as the histogram slot; Histogram ignores seconds
                // outside 1..60.
                int currentSec = QualityStats.getCurrentSecond();
                // frozenBucket is the bucket writers filled during the second that just ended.
                SecondBucket frozenBucket = currentBucket;
                SecondBucket nextBucket = frozenBucket == bucketA ? bucketB : bucketA;
                // Swap before aggregating: the next bucket is cleared before it is published, so
                // writers start from zero and frozenBucket stops changing while it is read below.
                nextBucket.reset();
                currentBucket = nextBucket;
                // The swap above still runs when report is null, so buckets keep rotating but
                // their data is dropped.
                if (report == null) {
                    return;
                }
                // RTT: recordRtt keeps the samples in decodeMax and decodeCount in overtime as well
                if (PlayConfig.getInstance().isStartOvertime()) {
                    // clampDelay example: max RTT 45 over 3 samples records 45; no samples records
                    // 0; a max of 0 or 1200 records 999.
                    report.rttHistogram.record(currentSec, clampDelay(frozenBucket.decodeMax, frozenBucket.decodeCount));
                } else {
                    report.rttHistogram.record(currentSec, clampDelay(frozenBucket.decodeMax, frozenBucket.decodeCount));
                }
                // Packet totals
                report.totalPackets += frozenBucket.totalPackets;
                report.lostPackets += frozenBucket.lostPackets;
                // webrtc_rtt: per-second max gap
                report.renderLatencyHist.record(currentSec, bucketMinGap(frozenBucket));
                // webrtc_loss_rate: per-second max delay / 10
                report.decodeLatencyHist.record(currentSec, bucketJankRate(frozenBucket));
                // Loss rate histogram
                if (PlayConfig.getInstance().isStartOvertime()) {
                    // In overtime the slot holds the rendered frame count last set by
                    // setRenderedFrames, not a loss figure.
                    report.lossRateSecHist.record(currentSec, frozenBucket.renderedFrames);
                } else {
                    // lossPerThousand example: 12 lost of 4000 gives 3; zero total packets gives
                    // 0.
                    report.lossRateHist.record(currentSec, lossPerThousand(
                            frozenBucket.totalPackets, frozenBucket.lostPackets));
                }

                // Check if 60s collection finished
                if (currentSec == 60) {
                    QualityReport currentReport = report;
                    // The new report takes the current background flag, so its state tag and
                    // foreground clock start from the present mode.
                    report = new QualityReport();
                    report.setInBackground(inBackground);
                    // getForegroundMillis runs here on the ticker thread.
                    uploadReport(currentReport, System.currentTimeMillis(), currentReport.getForegroundMillis(), false);
                }
            }
        });
    }

    /** 暂停 ticker。 */
    public void pause() {
        // Guarded by running because ticker is null until the first start; pause leaves running
        // and report as they are.
        if (running) {
            ticker.release();
        }
    }

    /** 停止收集。 */
    public void stop() {
        VIULogger.water(VIULogger.DEBUG, "QualityReportCollection_rtt_loss_op_delay", "stop");
        // Like pause, calls the ticker only after a start has created it.
        if (running) {
            ticker.stop();
        }
        running = false;
    }

    /** 累加当前桶的总包数与丢包数。 */
    public void addSampleTotals(int totalPackets, int lostPackets) {
        // Reading currentBucket once keeps both additions in the same bucket even if a tick swaps
        // the pointer between them.
        SecondBucket bucket = currentBucket;
        if (bucket != null) {
            bucket.totalPackets += totalPackets;
            bucket.lostPackets += lostPackets;
        }
    }

    /** 设置当前桶的渲染帧数。 */
    public synchronized void setRenderedFrames(int renderedFrames) {
        SecondBucket bucket = currentBucket;
        if (bucket != null) {
            // Overwrites rather than adds, so the tick records whatever value was set last in that
            // second.
            bucket.renderedFrames = renderedFrames;
        }
    }

    /** 记录 RTT 样本，保留当前秒最大值。 */
    public synchronized void recordRtt(int rtt) {
        SecondBucket bucket = currentBucket;
        if (bucket != null) {
            // The count check lets the first sample be stored even when it is not above the reset
            // value; samples 40, 70, 55 leave decodeMax 70 and decodeCount 3.
            if (bucket.decodeCount == 0 || rtt > bucket.decodeMax) {
                bucket.decodeMax = rtt;
            }
            bucket.decodeCount++;
        }
    }

    /** 记录帧间隔，保留当前秒最大值。 */
    public synchronized void recordGap(int gap) {
        SecondBucket bucket = currentBucket;
        if (bucket != null) {
            // gapMax starts at -1; the count check stores the first gap whatever its value,
            // including 0.
            if (bucket.gapCount == 0 || gap > bucket.gapMax) {
                bucket.gapMax = gap;
            }
            bucket.gapCount++;
        }
    }

    /** 记录延迟，保留当前秒最大值。 */
    public synchronized void recordDelay(int delay) {
        SecondBucket bucket = currentBucket;
        if (bucket != null) {
            // Same max-keeping rule as recordRtt; delayCount tells bucketJankRate whether any
            // delay arrived.
            if (bucket.delayCount == 0 || delay > bucket.delayMax) {
                bucket.delayMax = delay;
            }
            bucket.delayCount++;
        }
    }

    /** 累加渲染延迟样本。 */
    public void addRenderDelay(long ms) {
        // Goes straight to the live report rather than a bucket; while report is null after a
        // finish, samples are dropped. The long is narrowed to int.
        QualityReport current = report;
        if (current != null) {
            current.renderDelay.addValue((int) ms);
        }
    }

    /** 累加解码延迟样本。 */
    public void addDecodeDelay(long ms) {
        QualityReport current = report;
        if (current != null) {
            current.decodeDelay.addValue((int) ms);
        }
    }

    /**
     * Stored for reports created later and forwarded to the live one, whose tag can only move from
     * FORE_ALWAYS or BACK_ALWAYS to FORE_AND_BACK.
     */
    public void setInBackground(boolean inBackground) {
        this.inBackground = inBackground;
        if (report != null) {
            report.setInBackground(inBackground);
        }
    }

    /** setBackground: the SDK facade's name for setInBackground. */
    public void setBackground(boolean inBackground) {
        setInBackground(inBackground);
    }

    public void setEnabled(boolean enabled) {
        // Checked only when a report is sent; a disabled collector still aggregates and rotates
        // reports.
        this.enabled = enabled;
    }

    // ========== 秒级桶（外部调用线程仅写 currentBucket；1s ticker 线程读 + reset）===========

    /** 1s tick 的单秒桶；volatile 指针切换，ticker 线程 swap + 聚合 + reset。 */
    public static class SecondBucket {
        /**
         * decodeMax and decodeCount hold the RTT samples from recordRtt; renderMax and renderCount
         * are only touched by reset.
         */
        int decodeMax;
        int decodeCount;
        int renderMax;
        int renderCount;
        int totalPackets;
        int lostPackets;
        int renderedFrames;
        int gapMax = -1;  // -1 = no frames yet
        int gapCount;
        int delayMax;
        int delayCount;

        /**
         * Called on the ticker thread for the bucket about to become current; gapMax returns to -1
         * to match its initial value.
         */
        void reset() {
            decodeMax = 0;
            decodeCount = 0;
            renderMax = 0;
            renderCount = 0;
            totalPackets = 0;
            lostPackets = 0;
            renderedFrames = 0;
            gapMax = -1;
            gapCount = 0;
            delayMax = 0;
            delayCount = 0;
        }
    }

    // ========== 内部工具 =========================================================

    /**
     * 在网络线程把 report 包装为 4800003 上报并交由 {@link QualityReportSender} 发送；上报地址为空时不发送。
     */
    private void uploadReport(final QualityReport currentReport, final long mediaStartTimeMs,
                              final long mediaPlayTimeMs, final boolean terminated) {
        // Checked before queuing, so a report produced while disabled is discarded, not deferred.
        if (!enabled) {
            return;
        }
        AppExecutors.networkIO().execute(new Runnable() {
            @Override
            public void run() {
                // The URL is read on the network thread at send time; an empty one drops the
                // report.
                String url = QualityReportConfig.getInstance().getReportUrl();
                if (TextUtils.isEmpty(url)) {
                    return;
                }
                // Passes the code 4800003, the report's detail JSON, the constant 60000, the given
                // start time, the state tag and the play time narrowed to int.
                JSONObject jsonObject = QualityReportBaseInfo.fillReportInfo(
                        4800003, currentReport.toJson(terminated), 60000, mediaStartTimeMs,
                        currentReport.getState(), (int) mediaPlayTimeMs);
                // A null result from fillReportInfo sends nothing.
                if (jsonObject != null) {
                    QualityReportSender.getInstance().send(url, jsonObject, false,
                            QualityReportConfig.getInstance().getConfig().DETAIL_SENDER_FAIL_MAXCOUNT,
                            4800003);
                }
            }
        });
    }

    private int lossPerThousand(int totalPackets, int lostPackets) {
        if (totalPackets == 0) {
            return 0;
        }
        // Integer division truncates: 1 lost of 3000 gives 0.
        return (lostPackets * 1000) / totalPackets;
    }

    /** No delay samples → 1000; otherwise the max delay divided by 10. */
    private static int bucketJankRate(SecondBucket bucket) {
        if (bucket.delayCount == 0) {
            return 1000;
        }
        return bucket.delayMax / 10;
    }

    /** Return max gap across all frames in this bucket; 999 when there is none or it is out of [0, 999]. */
    private static int bucketMinGap(SecondBucket bucket) {
        if (bucket.gapCount == 0) {
            return 999;
        }
        if (bucket.gapMax < 0 || bucket.gapMax > 999) {
            return 999;
        }
        return bucket.gapMax;
    }

    /** No samples → 0; a zero or above-999 delay → 999; otherwise the delay. */
    private static int clampDelay(int delay, int validCount) {
        if (validCount == 0) {
            return 0;
        }
        if (delay == 0 || delay > 999) {
            return 999;
        }
        return delay;
    }
}

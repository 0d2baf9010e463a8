/*
 * Holds reporting tuning values, each defaulting to a companion constant; as a data class, copy
 * can change single fields.
 */
package com.prisazo.android.components.report

/**
 * 上报配置，可根据业务场景调整。
 *
 * - [batchSize] 批次大小。
 * - [flushIntervalMillis] 定时 flush 周期（毫秒）。
 * - [dedupWindowMillis] 同内容事件上报的去重窗口（毫秒）。
 * - [maxQueueSize] 内存队列最大容量。
 * - [reportingEnabled] 上报总开关。
 */
data class ReportConfig(
    val batchSize: Int = DEFAULT_BATCH_SIZE,
    val flushIntervalMillis: Long = DEFAULT_FLUSH_INTERVAL_MILLIS,
    val dedupWindowMillis: Long = DEFAULT_DEDUP_WINDOW_MILLIS,
    val maxQueueSize: Int = DEFAULT_MAX_QUEUE_SIZE,
    val reportingEnabled: Boolean = true
) {
    companion object {
        const val DEFAULT_BATCH_SIZE = 10
        /**
         * 30_000 ms gives a 30-second flush period, and the 2_000 ms below gives a 2-second dedup
         * window.
         */
        const val DEFAULT_FLUSH_INTERVAL_MILLIS = 30_000L
        const val DEFAULT_DEDUP_WINDOW_MILLIS = 2_000L
        const val DEFAULT_MAX_QUEUE_SIZE = 300
    }
}

/*
 * ReportDispatcher buffers report events in a lock-guarded deque and drops any event that the
 * dedup filter has seen within its window. It sends batches as one JSON payload through a
 * ReportSender on an IO coroutine scope. Callers enqueue events or send them at once; a timer
 * started by start() and a batch-size check on each enqueue both lead to flush(), which snapshots
 * and clears the queue under the lock and then sends outside it. The queue cap is recomputed from
 * the live config on each enqueue; when the configured cap is at least 300 it rises to 500 once
 * 300 events wait, and returns to the configured value after a flush.
 */
package com.prisazo.android.components.report

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * 上报调度器：管理事件队列、去重、定时 flush 和单次网络发送。
 *
 * 设计要点：
 * 1. 上报失败只记录日志，不进行本地保存或重试；
 * 2. 配置的去重窗口内相同事件去重；
 * 3. 上报配置、用户信息和上报地址在发送时实时读取；
 * 4. 队列满时丢弃新事件；
 * 5. 队列达到 300 条后最大队列上调到 500 条；不超过 300 条时下调回配置值；
 * 6. 网络请求在 IO 协程中执行，不阻塞调用线程。
 */
internal class ReportDispatcher(
    private val configProvider: () -> ReportConfig,
    private val userInfoProvider: () -> UserInfo,
    private val endpointProvider: () -> ReportEndpoint?,
    sender: ReportSender? = null
) {

    /**
     * SupervisorJob keeps one failed send coroutine from cancelling the scope, and with it the
     * timer loop and later sends.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private val lock = Any()
    private val queue = ArrayDeque<ReportEvent>()
    /**
     * The dedup window is read once here, so later config changes to it do not apply; a negative
     * window becomes 0.
     */
    private val dedup = ReportDedup(configProvider().dedupWindowMillis.coerceAtLeast(0))
    /**
     * SimpleDateFormat is not thread-safe; normalizeEventTime is only called while holding lock,
     * which serializes its use.
     */
    private val eventTimeFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)

    /**
     * If building NetworkSender throws, this stays null and sendPayload drops every batch with a
     * warning.
     */
    private val networkSender: ReportSender? = sender
        ?: runCatching { NetworkSender(endpointProvider) }.getOrNull()

    /**
     * Read and written only under lock; starts at the configured cap clamped to 1..500.
     */
    private var currentMaxQueueSize = normalizedMaxQueueSize(configProvider())

    @Volatile
    private var timerJob: Job? = null

    /**
     * 启动定时 flush 任务。
     */
    fun start() {
        timerJob = scope.launch {
            while (isActive) {
                // The interval is re-read on each loop with a floor of one second, so a configured
                // 200 ms waits 1000 ms.
                val interval = configProvider().flushIntervalMillis.coerceAtLeast(1000L)
                delay(interval)
                flushIfNeeded()
            }
        }
    }

    /**
     * 将事件入队并尝试按需触发 flush。
     */
    fun enqueue(event: ReportEvent): Boolean {
        synchronized(lock) {
            val config = configProvider()
            val normalizedEvent = normalizeEventTime(event)
            val now = System.currentTimeMillis()
            if (dedup.isDuplicate(normalizedEvent, now)) {
                ReportLog.d("Duplicate event dropped within dedup window: ${normalizedEvent.fingerprint()}")
                return false
            }
            val maxQueueSize = prepareMaxQueueSize(config)
            if (queue.size >= maxQueueSize) {
                ReportLog.w("Report queue is full ($maxQueueSize), event dropped")
                return false
            }
            queue.addLast(normalizedEvent)
            expandMaxQueueIfNeeded(config)
            // Launching only schedules the flush, so the lock is not held during sending; a batch
            // size of 0 or less acts as 1.
            if (config.reportingEnabled && queue.size >= config.batchSize.coerceAtLeast(1)) {
                scope.launch { flush() }
            }
            return true
        }
    }

    /**
     * 立即消费队列；上报开关关闭时保留队列。
     */
    fun flushNow() {
        scope.launch { flush() }
    }

    internal fun currentMaxQueueSizeForTest(): Int {
        return synchronized(lock) { currentMaxQueueSize }
    }

    /**
     * 队列达到批量阈值且上报开关开启时触发发送；未开启时保留队列。
     */
    fun flushIfBatchReached() {
        val shouldFlush = synchronized(lock) {
            val config = configProvider()
            config.reportingEnabled && queue.size >= config.batchSize.coerceAtLeast(1)
        }
        if (shouldFlush) {
            scope.launch { flush() }
        }
    }

    /**
     * 立即发送单条事件；上报关闭时保持兼容，作为 enqueue 暂存。
     */
    fun reportImmediately(event: ReportEvent): Boolean {
        if (!configProvider().reportingEnabled) {
            return enqueue(event)
        }
        val normalizedEvent = prepareEnabledImmediateEvent(event) ?: return false
        // Returns true once the send is scheduled; the send result is only logged.
        scope.launch { sendPayload(listOf(normalizedEvent)) }
        return true
    }

    /**
     * 立即发送单条事件并等待最终结果。
     * 若运行时开关已关闭，保持 enqueue 语义并返回入队结果。
     */
    suspend fun reportImmediatelyAwait(event: ReportEvent): Boolean {
        if (!configProvider().reportingEnabled) {
            return enqueue(event)
        }
        val normalizedEvent = prepareEnabledImmediateEvent(event) ?: return false
        // Unlike reportImmediately, the send runs in the caller's coroutine and its result is
        // returned.
        return sendPayload(listOf(normalizedEvent))
    }

    suspend fun flush(): Boolean {
        if (!configProvider().reportingEnabled) {
            ReportLog.d("Report sending disabled, flush skipped")
            return false
        }
        val batch = synchronized(lock) {
            // This return leaves flush itself with true, since synchronized is inline, so an empty
            // queue counts as success.
            if (queue.isEmpty()) return true
            val snapshot = queue.toList()
            queue.clear()
            // The queue is now empty, so a cap raised to 500 drops back to the configured value.
            shrinkMaxQueueIfNeeded(configProvider())
            snapshot
        }
        // The queue was already cleared, so a failed batch is lost rather than re-queued.
        return sendPayload(batch)
    }

    private fun prepareEnabledImmediateEvent(event: ReportEvent): ReportEvent? {
        synchronized(lock) {
            val normalizedEvent = normalizeEventTime(event)
            val now = System.currentTimeMillis()
            if (dedup.isDuplicate(normalizedEvent, now)) {
                ReportLog.d("Duplicate event dropped within dedup window: ${normalizedEvent.fingerprint()}")
                return null
            }
            return normalizedEvent
        }
    }

    private suspend fun sendPayload(events: List<ReportEvent>): Boolean {
        val sender = networkSender
        if (sender == null) {
            ReportLog.w("Report network sender unavailable, ${events.size} events dropped")
            return false
        }
        val response = try {
            ReportPayload(userInfoProvider(), events).toJson()
        } catch (ex: Throwable) {
            ReportLog.e("Failed to build report payload", ex)
            return false
        }
        val success = try {
            sender.send(response)
        } catch (ex: Throwable) {
            // A thrown exception is treated like a false result and only reaches the generic
            // failure log below.
            false
        }
        if (success) {
            ReportLog.d("Reported ${events.size} events successfully")
        } else {
            ReportLog.w("Report failed, ${events.size} events dropped without retry")
        }
        return success
    }

    private fun normalizeEventTime(event: ReportEvent): ReportEvent {
        return if (event.eventTime.isNullOrBlank()) {
            event.copy(eventTime = eventTimeFormat.format(Date()))
        } else {
            event
        }
    }

    /**
     * With a configured cap below 300 it is used directly and never expands, e.g. 200 stays 200.
     * Otherwise shrink then expand re-derive it: configured 300 with 300 queued shrinks to 300,
     * then expands back to 500.
     */
    private fun prepareMaxQueueSize(config: ReportConfig): Int {
        val configuredMax = normalizedMaxQueueSize(config)
        if (configuredMax < HIGH_QUEUE_LIMIT) {
            currentMaxQueueSize = configuredMax
            return currentMaxQueueSize
        }
        shrinkMaxQueueIfNeeded(config)
        expandMaxQueueIfNeeded(config)
        return currentMaxQueueSize
    }

    private fun expandMaxQueueIfNeeded(config: ReportConfig) {
        val configuredMax = normalizedMaxQueueSize(config)
        if (configuredMax < HIGH_QUEUE_LIMIT) return
        if (queue.size >= HIGH_QUEUE_LIMIT && currentMaxQueueSize < EXTENDED_MAX_QUEUE_SIZE) {
            currentMaxQueueSize = EXTENDED_MAX_QUEUE_SIZE
            ReportLog.w("Report queue reached $HIGH_QUEUE_LIMIT, max queue expanded to $EXTENDED_MAX_QUEUE_SIZE")
        }
    }

    private fun shrinkMaxQueueIfNeeded(config: ReportConfig) {
        val configuredMax = normalizedMaxQueueSize(config)
        // Shrinking waits until no more than 300 events remain, so a queue holding 450 keeps the
        // 500 cap.
        if (currentMaxQueueSize > configuredMax && queue.size <= HIGH_QUEUE_LIMIT) {
            currentMaxQueueSize = configuredMax
            ReportLog.d("Report max queue restored to $configuredMax")
        }
    }

    private fun normalizedMaxQueueSize(config: ReportConfig): Int {
        // For example, 0 becomes 1 and 800 becomes 500.
        return config.maxQueueSize.coerceIn(MIN_QUEUE_LIMIT, EXTENDED_MAX_QUEUE_SIZE)
    }

    private suspend fun flushIfNeeded() {
        // With reporting disabled the timer leaves the queue untouched until it is re-enabled.
        if (!configProvider().reportingEnabled) return
        if (synchronized(lock) { queue.isNotEmpty() }) {
            flush()
        }
    }

    /**
     * 关闭调度器，停止定时任务和上报协程。
     */
    fun shutdown() {
        // Cancelling the scope also cancels timerJob, as it is a child of the scope; after this,
        // launched flushes and immediate sends no longer run.
        runCatching { timerJob?.cancel() }
        runCatching { scope.cancel() }
    }

    private companion object {
        private const val MIN_QUEUE_LIMIT = 1
        private const val HIGH_QUEUE_LIMIT = 300
        @Deprecated("Kept for compatibility; report queue now always expands to the fixed 500 event cap.")
        const val EXTENDED_MAX_QUEUE_SIZE = 500
    }
}

/*
 * Provides one process-wide entry point for event reporting: init builds and starts a
 * ReportDispatcher, and the setters change the state that the dispatcher reads back. The
 * dispatcher gets config, user info and endpoint through provider lambdas that read the volatile
 * fields on each call, so a later setter call is seen without rebuilding anything. Config, user
 * info and endpoint or header state each have their own lock, and every update replaces the whole
 * immutable value through copy. Report calls made before init, while dispatcher is still null, are
 * dropped with a warning. The blocking and exit variants wrap suspend dispatcher calls in
 * runBlocking with a timeout.
 */
package com.prisazo.android.components.report

import android.content.Context
import com.prisazo.android.components.network.HttpMethod
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout

object Report {
    const val DEFAULT_UPLOAD_CONFIG_URL: String = "https://stats.example/bi-api/api/config/get"
    private const val REPORT_IMMEDIATELY_TIMEOUT_MILLIS: Long = 2_000L
    private const val FLUSH_ON_EXIT_TIMEOUT_MILLIS: Long = 2_000L

    /**
     * Each lock guards one group of fields, so a user-info update never waits on a config or
     * endpoint update.
     */
    private val initLock = Any()
    private val userLock = Any()
    private val endpointLock = Any()
    private val configLock = Any()
    /**
     * SupervisorJob keeps this scope usable if one launched fetch fails.
     */
    private val uploadConfigScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    /**
     * Lifecycle events can trigger flush, which does nothing until init has created a dispatcher.
     */
    private val lifecycleManager = ReportLifecycleManager(flushCallback = ::flush)

    @Volatile
    private var initialized = false

    @Volatile
    private var dispatcher: ReportDispatcher? = null

    @Volatile
    private var endpoint: ReportEndpoint? = null

    @Volatile
    private var reportHeaders: Map<String, String> = emptyMap()

    /**
     * Holds a setReportEnabled choice made before init, so init can apply it over the passed
     * config.
     */
    @Volatile
    private var reportEnabledOverride: Boolean? = null

    @Volatile
    internal var config: ReportConfig = ReportConfig()
        private set

    @Volatile
    internal var userInfo: UserInfo = UserInfo()
        private set

    @Volatile
    private var uploadConfigUrl: String = DEFAULT_UPLOAD_CONFIG_URL

    /**
     * Only the first call takes effect; later calls return early under initLock. Because
     * runCatching is inline, the early return leaves init itself.
     */
    fun init(
        context: Context,
        config: ReportConfig = ReportConfig(),
    ) {
        // Failures during initialization are swallowed.
        runCatching {
            synchronized(initLock) {
                if (initialized) {
                    return
                }
                this.config = resolveInitialConfig(
                    initConfig = config,
                    reportEnabledOverride = reportEnabledOverride,
                )
                // The providers are lambdas rather than values, so the dispatcher always reads the
                // current config, user info and endpoint.
                val reportDispatcher = ReportDispatcher(
                    configProvider = { this.config },
                    userInfoProvider = { userInfo },
                    endpointProvider = { currentEndpoint() },
                )
                // The dispatcher is started before it is published and before initialized is set,
                // so no caller can reach an unstarted dispatcher.
                reportDispatcher.start()
                dispatcher = reportDispatcher
                initialized = true
                ReportLog.d(
                    "Report initialized: " +
                        "batchSize=${this.config.batchSize}, " +
                        "flushInterval=${this.config.flushIntervalMillis}ms, " +
                        "dedupWindow=${this.config.dedupWindowMillis}ms, " +
                        "maxQueue=${this.config.maxQueueSize}, " +
                        "reportingEnabled=${this.config.reportingEnabled}",
                )
                ReportLifecycleCallbacks.register(context)
                // Runs in the background, so init returns before the remote batch size and
                // interval arrive.
                fetchUploadConfigOnInit()
            }
        }
    }

    fun setBatchSize(size: Int) {
        synchronized(configLock) {
            // A batch size of 0 or less becomes 1.
            config = config.copy(batchSize = size.coerceAtLeast(1))
        }
    }

    fun setFlushInterval(millis: Long) {
        synchronized(configLock) {
            // Intervals below one second are raised to 1000 ms, so 500 becomes 1000.
            config = config.copy(flushIntervalMillis = millis.coerceAtLeast(1_000L))
        }
    }

    fun setUploadConfigUrl(url: String) {
        // A blank or whitespace-only url falls back to DEFAULT_UPLOAD_CONFIG_URL.
        uploadConfigUrl = normalizeUploadConfigUrl(url)
        ReportLog.d("Report upload config url set: $uploadConfigUrl")
    }

    /**
     * Returns null and leaves config unchanged when the fetcher yields null. Otherwise it applies
     * the batch size and interval before returning the response.
     */
    suspend fun fetchUploadConfig(
        url: String = currentUploadConfigUrl(),
        headers: Map<String, String> = emptyMap(),
    ): ReportUploadConfig? {
        val response = ReportUploadConfigFetcher.fetch(
            url = url,
            headers = headers,
        ) ?: return null
        applyUploadConfig(response)
        return response
    }

    fun setLogEnabled(enabled: Boolean) {
        ReportLog.enabled = enabled
        ReportLogIntegrations.setEnabled(enabled)
    }

    fun setReportEnabled(enabled: Boolean) {
        // The previous value is captured under the same lock as the write, so the transition check
        // below sees a consistent pair.
        val previousEnabled = synchronized(configLock) {
            val previous = config.reportingEnabled
            reportEnabledOverride = enabled
            config = config.copy(reportingEnabled = enabled)
            previous
        }
        // Only a false-to-true change after init flushes. Calling setReportEnabled(true) while
        // already enabled, or before init, just logs.
        if (initialized && !previousEnabled && enabled) {
            ReportLog.d("Report sending enabled, flushing queued events")
            flush()
        } else {
            ReportLog.d("Report sending enabled=$enabled")
        }
    }

    val isReportEnabled: Boolean
        get() = config.reportingEnabled

    fun addAppLifecycleListener(listener: ReportAppLifecycleListener) {
        lifecycleManager.addListener(listener)
    }

    fun removeAppLifecycleListener(listener: ReportAppLifecycleListener) {
        lifecycleManager.removeListener(listener)
    }

    fun clearAppLifecycleListeners() {
        lifecycleManager.clearListeners()
    }

    val launchTimestampMillis: Long
        get() = lifecycleManager.launchTimestampMillis

    val launchToExitDurationSeconds: Long
        get() = lifecycleManager.launchToExitDurationSeconds

    fun setReportEndpoint(
        url: String,
        method: HttpMethod = HttpMethod.POST,
        headers: Map<String, String>? = null,
    ) {
        synchronized(endpointLock) {
            // Passing null headers keeps the current headers, while an empty map replaces them
            // with an empty set.
            if (headers != null) {
                reportHeaders = normalizeHeaders(headers)
            }
            endpoint = ReportEndpoint(
                url = url.trim(),
                method = method,
            )
        }
        ReportLog.d("Report endpoint set: method=${method.name}, url=${url.trim()}")
    }

    fun setReportHeaders(headers: Map<String, String>) {
        synchronized(endpointLock) {
            reportHeaders = normalizeHeaders(headers)
        }
        ReportLog.d("Report headers set: count=${reportHeaders.size}")
    }

    fun setReportHeader(
        name: String,
        value: String,
    ) {
        // A blank name is ignored. The value is stored as given and does not pass through
        // normalizeHeaders.
        val headerName = name.trim()
        if (headerName.isBlank()) return
        synchronized(endpointLock) {
            reportHeaders = reportHeaders + (headerName to value)
        }
        ReportLog.d("Report header set: $headerName")
    }

    fun clearReportHeaders() {
        synchronized(endpointLock) {
            reportHeaders = emptyMap()
        }
        ReportLog.d("Report headers cleared")
    }

    fun setUid(uid: String) {
        updateUser { it.copy(uid = uid) }
    }

    fun setUserId(userId: String) {
        updateUser { it.copy(userId = userId) }
    }

    fun setOaid(oaid: String) {
        updateUser { it.copy(oaid = oaid) }
    }

    fun setProvince(province: String) {
        updateUser { it.copy(province = province) }
    }

    fun setCity(city: String) {
        updateUser { it.copy(city = city) }
    }

    fun setAppItem(appItem: String) {
        updateUser { it.copy(appItem = appItem) }
    }

    fun setAppProject(appProject: String) {
        updateUser { it.copy(appProject = appProject) }
    }

    fun setAppName(appName: String) {
        updateUser { it.copy(appName = appName) }
    }

    fun setPromotionFlag(promotionFlag: String) {
        updateUser { it.copy(promotionFlag = promotionFlag) }
    }

    fun setUserType(userType: String) {
        updateUser { it.copy(userType = userType) }
    }

    fun setUserType(userType: ReportUserType) {
        setUserType(userType.value)
    }

    fun setDeviceId(deviceId: String) {
        updateUser { it.copy(deviceId = deviceId) }
    }

    fun setDeviceBrand(deviceBrand: String) {
        updateUser { it.copy(deviceBrand = deviceBrand) }
    }

    fun setDeviceModel(deviceModel: String) {
        updateUser { it.copy(deviceModel = deviceModel) }
    }

    fun setOsType(osType: String) {
        updateUser { it.copy(osType = osType) }
    }

    fun setOsVersion(osVersion: String) {
        updateUser { it.copy(osVersion = osVersion) }
    }

    fun setAppVersion(appVersion: String) {
        updateUser { it.copy(appVersion = appVersion) }
    }

    fun setNetworkType(networkType: String) {
        updateUser { it.copy(networkType = networkType) }
    }

    fun setCarrier(carrier: String) {
        updateUser { it.copy(carrier = carrier) }
    }

    fun report(event: ReportEvent) {
        // The volatile field is read once into a local, so the null check and the enqueue use the
        // same instance.
        val reportDispatcher = dispatcher
        if (reportDispatcher == null) {
            ReportLog.w("Report not initialized, event dropped")
            return
        }
        reportDispatcher.enqueue(event)
    }

    fun reportImmediately(event: ReportEvent) {
        val reportDispatcher = dispatcher
        if (reportDispatcher == null) {
            ReportLog.w("Report not initialized, event dropped")
            return
        }
        reportDispatcher.reportImmediately(event)
    }

    suspend fun reportImmediatelyAwait(event: ReportEvent): Boolean {
        val reportDispatcher = dispatcher
        if (reportDispatcher == null) {
            ReportLog.w("Report not initialized, event dropped")
            return false
        }
        return reportDispatcher.reportImmediatelyAwait(event)
    }

    /**
     * This blocks the calling thread for up to timeoutMillis, raised to at least 1 ms. A timeout
     * or any exception gives false.
     */
    fun reportImmediatelyBlocking(
        event: ReportEvent,
        timeoutMillis: Long = REPORT_IMMEDIATELY_TIMEOUT_MILLIS,
    ): Boolean {
        val reportDispatcher = dispatcher
        if (reportDispatcher == null) {
            ReportLog.w("Report not initialized, event dropped")
            return false
        }
        return runCatching {
            runBlocking {
                withTimeout(timeoutMillis.coerceAtLeast(1L)) {
                    reportDispatcher.reportImmediatelyAwait(event)
                }
            }
        }.getOrDefault(false)
    }

    fun flush() {
        dispatcher?.flushNow()
    }

    fun flushOnExit() {
        // The result is discarded, and a timeout after the fixed 2000 ms is swallowed.
        val reportDispatcher = dispatcher ?: return
        runCatching {
            runBlocking {
                withTimeout(FLUSH_ON_EXIT_TIMEOUT_MILLIS) {
                    reportDispatcher.flush()
                }
            }
        }
    }

    /**
     * The immediate send and the flush share one timeout budget. The flush runs even when the send
     * returned false, and true needs both to succeed.
     */
    fun reportOnExit(
        event: ReportEvent,
        timeoutMillis: Long = FLUSH_ON_EXIT_TIMEOUT_MILLIS,
    ): Boolean {
        val reportDispatcher = dispatcher
        if (reportDispatcher == null) {
            ReportLog.w("Report not initialized, event dropped")
            return false
        }
        return runCatching {
            runBlocking {
                withTimeout(timeoutMillis.coerceAtLeast(1L)) {
                    val reported = reportDispatcher.reportImmediatelyAwait(event)
                    val flushed = reportDispatcher.flush()
                    reported && flushed
                }
            }
        }.getOrDefault(false)
    }

    internal fun onAppActivityStarted() {
        lifecycleManager.onActivityStarted()
    }

    internal fun onAppActivityStopped() {
        lifecycleManager.onActivityStopped()
    }

    private fun applyUploadConfig(uploadConfig: ReportUploadConfig) {
        // Remote values get the same floors as the public setters: perNum 0 becomes batch size 1,
        // and 200 ms becomes 1000 ms.
        val batchSize = uploadConfig.perNum.coerceAtLeast(1)
        val flushIntervalMillis = uploadConfig.flushIntervalMillis.coerceAtLeast(1_000L)
        synchronized(configLock) {
            config = config.copy(
                batchSize = batchSize,
                flushIntervalMillis = flushIntervalMillis,
            )
        }
        // This runs after the new batch size is stored, so the dispatcher's check uses the updated
        // value.
        dispatcher?.flushIfBatchReached()
        ReportLog.d(
            "Report upload config applied: batchSize=$batchSize, " +
                "flushInterval=${flushIntervalMillis}ms",
        )
    }

    private fun fetchUploadConfigOnInit() {
        // fetchUploadConfig reads the upload config URL when the coroutine runs, not when init
        // runs.
        uploadConfigScope.launch {
            val response = fetchUploadConfig()
            if (response == null) {
                ReportLog.d("Report upload config fetch skipped or failed on init")
            }
        }
    }

    private fun updateUser(
        transform: (UserInfo) -> UserInfo,
    ) {
        // The transform runs under userLock, so concurrent setters each build on the latest
        // UserInfo and no field update is lost.
        synchronized(userLock) {
            userInfo = transform(userInfo)
        }
    }

    /**
     * Returns null until setReportEndpoint is called. Headers are attached on each read, so header
     * changes apply to an endpoint that was set earlier.
     */
    private fun currentEndpoint(): ReportEndpoint? {
        val currentEndpoint = endpoint ?: return null
        return currentEndpoint.copy(headers = reportHeaders)
    }

    private fun normalizeHeaders(headers: Map<String, String>): Map<String, String> {
        return ReportHeaders.normalize(headers)
    }

    private fun normalizeUploadConfigUrl(url: String): String {
        return url.trim().ifBlank { DEFAULT_UPLOAD_CONFIG_URL }
    }

    internal fun currentUploadConfigUrl(): String {
        return uploadConfigUrl
    }

    /**
     * These helpers only forward to the lifecycle manager so tests can drive foreground,
     * background and launch timing with chosen timestamps.
     */
    internal fun simulateAppForegroundForTest() {
        lifecycleManager.simulateAppForegroundForTest()
    }

    internal fun simulateAppBackgroundForTest() {
        lifecycleManager.simulateAppBackgroundForTest()
    }

    internal fun simulateAppLaunchForTest(nowMillis: Long, timestampMillis: Long = nowMillis) {
        lifecycleManager.simulateAppLaunchForTest(nowMillis, timestampMillis)
    }

    internal fun simulateAppBackgroundForTest(nowMillis: Long) {
        lifecycleManager.simulateAppBackgroundForTest(nowMillis)
    }

    internal fun simulateAppForegroundForTest(nowMillis: Long, timestampMillis: Long = nowMillis) {
        lifecycleManager.simulateAppForegroundForTest(nowMillis, timestampMillis)
    }

    internal fun simulateActivityStoppedForTest() {
        lifecycleManager.simulateActivityStoppedForTest()
    }

    internal fun foregroundDurationSecondsForTest(nowMillis: Long): Long {
        return lifecycleManager.foregroundDurationSecondsForTest(nowMillis)
    }

    /**
     * A null override keeps initConfig as it is. For example, setReportEnabled(false) before init
     * with a config that has reporting enabled yields a copy with reportingEnabled = false.
     */
    internal fun resolveInitialConfig(
        initConfig: ReportConfig,
        reportEnabledOverride: Boolean?,
    ): ReportConfig {
        return if (reportEnabledOverride == null) {
            initConfig
        } else {
            initConfig.copy(reportingEnabled = reportEnabledOverride)
        }
    }
}

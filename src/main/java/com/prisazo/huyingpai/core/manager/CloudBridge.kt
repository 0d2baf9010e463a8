/*
 * Turns outgoing events into Gson-serialized CloudMessage JSON, sends them over an IMessageChannel
 * built by init, and routes incoming payloads back by type. Incoming request-style types go to a
 * handler registered per type. Response types complete the callback that request stored under its
 * generated requestId, and a 50-second timeout completes it with a failure instead if nothing
 * arrives. Every retry, timeout and callback runs through the main-thread handler, which reset
 * clears along with all maps and flags. init must run before anything is sent, and again after
 * reset.
 */
package com.prisazo.huyingpai.core.manager

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log
import com.prisazo.huyingpai.core.bean.CloudMessage
import com.google.gson.Gson
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

/**
 * 云端/客户端通信桥。
 *
 * 对外暴露语义化 API（sendLoginSync / sendDeviceInfo 等），
 * 内部委托给 [IMessageChannel] 实现，支持通过 [init] 切换通道类型。
 */
object CloudBridge {

    private const val TAG = "CloudBridge"
    private const val REQUEST_TIMEOUT_MS = 50 * 1000L
    private const val DEVICE_INFO_MAX_RETRY = 15
    private const val DEVICE_INFO_FIRST_SEND_DELAY_MS = 500L  // 首次发送延迟
    private const val MAX_SEND_RETRY = 5  // 错误/null 场景最大重试次数
    private const val RETRY_DELAY_MS = 1000L  // 重试间隔

    /** 登录同步后的锁定窗口，窗口内的 PAY_REQUEST 需延迟发送 */
    private const val LOGIN_SYNC_WINDOW_MS = 2000L
    /** 登录同步后 PAY_REQUEST 延迟发送的基准时间 */
    private const val PAY_REQUEST_DELAY_FOR_LOGIN_SYNC_MS = 1500L

    private val gson = Gson()
    /**
     * Null until init and again after reset; each send path checks it first.
     */
    private var channel: IMessageChannel? = null
    private var appContext: Context? = null

    /**
     * Compared in init to decide between a no-op and rebuilding the channel.
     */
    @Volatile
    private var currentCloudSide: Boolean = false

    /**
     * All delayed retries, request timeouts and handler calls are posted here, so they run on the
     * main thread.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    @Volatile
    private var initialized = false

    /**
     * Set on the first sendDeviceInfo call, so any later call before reset is ignored, even if its
     * arguments differ.
     */
    @Volatile
    private var deviceInfoSent = false

    /** device_info 是否已发送成功（sendMessage 回调 success），成功后不再重试 */
    @Volatile
    private var deviceInfoSendSuccess = false

    /**
     * Becomes true only after a registered device_info handler has run for an incoming device_info
     * message.
     */
    @Volatile
    private var deviceInfoReady = false

    /** 收到并处理 device_info 后触发的回调 */
    private var onDeviceInfoReadyCallback: (() -> Unit)? = null

    val isDeviceInfoReady: Boolean get() = deviceInfoReady

    /**
     * Setting a callback after device_info has already been handled still fires it once on the
     * main thread, so a late subscriber is not left waiting.
     */
    var onDeviceInfoReady: (() -> Unit)?
        get() = onDeviceInfoReadyCallback
        set(value) {
            onDeviceInfoReadyCallback = value
            if (deviceInfoReady && value != null) {
                mainHandler.post { value.invoke() }
            }
        }

    /**
     * 0 means no login_sync has been sent; reset does not clear it.
     */
    @Volatile
    private var lastLoginSyncTime: Long = 0L

    /** 标记是否有 PAY_REQUEST 正在等待响应 */
    @Volatile
    var payRequestInFlight: Boolean = false

    /** 是否在 LOGIN_SYNC 发送后的锁定窗口内（需要延迟发送 PAY_REQUEST） */
    fun shouldDelayRequestForLoginSync(): Boolean {
        val sync = lastLoginSyncTime
        if (sync == 0L) return false
        val elapsed = System.currentTimeMillis() - lastLoginSyncTime
        // A negative elapsed time, for example after the clock moves backwards, counts as outside
        // the window.
        return elapsed in 0 until LOGIN_SYNC_WINDOW_MS
    }

    /** 返回应延迟发送的毫秒数，不在锁定窗口内返回 0 */
    val payRequestDelayMs: Long
        get() {
            val sync = lastLoginSyncTime
            if (sync == 0L) return 0L
            val elapsed = System.currentTimeMillis() - lastLoginSyncTime
            if (elapsed in 0 until LOGIN_SYNC_WINDOW_MS) {
                // Measured from the sendLoginSync call: 500 ms after it this returns 1500 - 500 =
                // 1000.
                return PAY_REQUEST_DELAY_FOR_LOGIN_SYNC_MS - elapsed
            }
            return 0L
        }

    /**
     * 初始化桥接通道
     *
     * @param context 宿主上下文
     * @param cloudSide true=CloudMessageChannel, false=ClientMessageChannel
     */
    fun init(context: Context, cloudSide: Boolean = false) {
        // Calling init again with the same channel type keeps the existing channel and its state.
        if (initialized && currentCloudSide == cloudSide) return
        // 若通道类型切换，先断开旧连接
        if (initialized && currentCloudSide != cloudSide) {
            // Switching type disconnects the old channel before the new one replaces it.
            channel?.disconnect(context.applicationContext)
            channel = null
            initialized = false
        }
        appContext = context.applicationContext
        currentCloudSide = cloudSide
        channel = if (cloudSide) {
            CloudMessageChannel()
        } else {
            ClientMessageChannel()
        }
        // The channel delivers each received payload string into onMessageReceived.
        channel!!.init(context.applicationContext) { payload ->
            onMessageReceived(payload)
        }
        initialized = true
    }

    /**
     * 重置静态状态。
     *
     * 清空待处理请求、已注册处理器和设备信息状态，并释放当前通道，
     * 需重新调用 [init] 才能继续收发消息。
     */
    fun reset() {
        // Drops every queued retry and pending request timeout, so stored request callbacks are
        // never completed after a reset.
        mainHandler.removeCallbacksAndMessages(null)
        pendingRequests.clear()
        requestHandlers.clear()
        deviceInfoSent = false
        deviceInfoSendSuccess = false
        deviceInfoReady = false
        // Goes through the property setter; with null nothing is posted.
        onDeviceInfoReady = null
        initialized = false
        currentCloudSide = false
        channel = null
        appContext = null
    }

    /**
     * 断开连接
     */
    fun disconnect(context: Context) {
        channel?.disconnect(context)
    }

    fun sendDeviceInfo(
        channelCode: String,
        devid: String,
        project: String,
        devUid: String = "",
        province: String = "",
        currentChannel: String = "",
        url: String = "",
        envType: String = ""
    ) {
        // Guards against duplicate sends until reset clears the flag.
        if (deviceInfoSent) return
        deviceInfoSent = true
        val data = gson.toJson(
            mapOf(
                "channelCode" to channelCode,
                "devid" to devid,
                "project" to project,
                "devUid" to devUid,
                "province" to province,
                "currentChannel" to currentChannel,
                "url" to url,
                "envType" to envType
            )
        )
        val msg = CloudMessage(type = "device_info", data = data)
        // The first attempt waits 500 ms, then sendWithRetry repeats every second until the send
        // callback reports success.
        mainHandler.postDelayed({ sendWithRetry(msg, 0, isDeviceInfo = true) }, DEVICE_INFO_FIRST_SEND_DELAY_MS)
    }

    fun sendExit(context: Context, channelCode: String) {
        val data = gson.toJson(mapOf("channelCode" to channelCode))
        // Sent at most once, with no retry; it is dropped silently if there is no channel.
        sendOnce(CloudMessage(type = "exit", data = data))
    }

    /** 发送 exit_done（无重试，fire-and-forget） */
    fun sendExitDone(context: Context, channelCode: String) {
        val data = gson.toJson(mapOf("channelCode" to channelCode))
        channel?.sendMessage(gson.toJson(CloudMessage(type = "exit_done", data = data))) { _, _ -> }
    }

    /** 发送 loading_dismiss（无重试，fire-and-forget） */
    fun sendLoadingDismiss(channelCode: String) {
        val data = gson.toJson(mapOf("channelCode" to channelCode))
        channel?.sendMessage(gson.toJson(CloudMessage(type = "loading_dismiss", data = data))) { _, _ -> }
    }

    fun sendLoginSync(channelCode: String, memberInfoJson: String) {
        // The timestamp is taken before any send attempt, so the PAY_REQUEST window starts now
        // even if delivery needs retries.
        lastLoginSyncTime = System.currentTimeMillis()
        Log.d(TAG, "sendLoginSync: 记录时间戳, 之后的PAY_REQUEST需延迟等待送达, time=$lastLoginSyncTime")
        val data = gson.toJson(
            mapOf(
                "channelCode" to channelCode,
                "memberInfo" to memberInfoJson
            )
        )
        val msg = CloudMessage(type = "login_sync", data = data)
        sendLoginSyncWithRetry(msg, 0)
    }

    /**
     * 同步类消息（登录/退出登录/撤销授权）专用重试发送：
     * 通道为空、sendMessage 返回 null（通道未就绪）或回调失败时重试。
     */
    private fun sendLoginSyncWithRetry(msg: CloudMessage, retryCount: Int, label: String = "登录信息") {
        // retryCount runs from 0 to 4, giving at most five attempts.
        if (retryCount >= MAX_SEND_RETRY) {
            Log.w(TAG, "sendLoginSync: 重试次数耗尽($MAX_SEND_RETRY)，消息可能未送达")
            return
        }
        val ctx = channel
        if (ctx == null) {
            // A missing channel uses up an attempt without sending anything.
            mainHandler.postDelayed({ sendLoginSyncWithRetry(msg, retryCount + 1, label) }, RETRY_DELAY_MS)
            return
        }
        val json = gson.toJson(msg)
        val msgInfo = ctx.sendMessage(json) { success, mid ->
            if (!success && retryCount < MAX_SEND_RETRY - 1) {
                Log.w(TAG, "sendLoginSync: 回调success=false, retry=$retryCount, mid=$mid")
                mainHandler.postDelayed({ sendLoginSyncWithRetry(msg, retryCount + 1, label) }, RETRY_DELAY_MS)
            } else if (!success) {
                Log.w(TAG, "sendLoginSync: 回调失败且重试耗尽, mid=$mid")
            }
        }
        // A null result means the channel did not accept the message, so a retry is scheduled
        // without waiting for the callback.
        if (msgInfo == null && retryCount < MAX_SEND_RETRY - 1) {
            Log.w(TAG, "sendLoginSync: 通道未就绪(msgInfo=null), retry=$retryCount")
            mainHandler.postDelayed({ sendLoginSyncWithRetry(msg, retryCount + 1, label) }, RETRY_DELAY_MS)
        }
    }

    fun sendLogoutSync(channelCode: String) {
        val data = gson.toJson(mapOf("channelCode" to channelCode))
        val msg = CloudMessage(type = "logout_sync", data = data)
        sendLoginSyncWithRetry(msg, 0, "退出登录")
    }

    fun sendPrivacyCancel(channelCode: String) {
        val data = gson.toJson(mapOf("channelCode" to channelCode))
        val msg = CloudMessage(type = "privacy_cancel", data = data)
        sendLoginSyncWithRetry(msg, 0, "撤销协议授权")
    }

    fun request(msg: CloudMessage, onResponse: (CloudMessage) -> Unit) {
        // The random id links the later *_response back to this callback.
        val requestId = UUID.randomUUID().toString()
        val requestMsg = msg.copy(requestId = requestId)
        // Stored before sending, so a response that arrives quickly still finds its callback.
        pendingRequests[requestId] = onResponse
        // Requests are retried only while sendMessage returns null. A callback reporting failure
        // is not retried, and a missing channel drops the request.
        sendWithRetry(requestMsg, 0, isDeviceInfo = false)

        // 超时未收到响应时，回调一个失败的响应
        mainHandler.postDelayed({
            // remove is atomic, so either the response path or this timeout takes the callback,
            // never both.
            val cb = pendingRequests.remove(requestId)
            if (cb != null) {
                // Unparseable data or a missing channelCode falls back to an empty string.
                val extractedChannelCode = runCatching {
                    (gson.fromJson(msg.data, Map::class.java) as? Map<*, *>)?.get("channelCode")?.toString() ?: ""
                }.getOrDefault("")
                // 1 for login_request and 2 for every other type, including pay_request and
                // system_info_request.
                val responseType = if (msg.type == "login_request") 1 else 2
                // gameEvent is a JSON string whose data field is itself a JSON string holding
                // {"success":false,"error":...}.
                val gameEvent = gson.toJson(mapOf("type" to responseType, "data" to gson.toJson(mapOf("success" to false, "error" to "请求超时"))))
                val data = gson.toJson(mapOf("channelCode" to extractedChannelCode, "gameEvent" to gameEvent))
                // For example, pay_request becomes pay_response, matching the shape of a real
                // response.
                cb(CloudMessage(type = msg.type.replace("_request", "_response"), requestId = requestId, data = data))
                if (msg.type == "pay_request") payRequestInFlight = false
            }
        }, REQUEST_TIMEOUT_MS)
    }

    fun sendResponse(requestId: String, type: String, channelCode: String, data: String) {
        // The caller's data is embedded as the gameEvent string next to channelCode, the same
        // shape the request timeout builds.
        val innerData = gson.toJson(mapOf("channelCode" to channelCode, "gameEvent" to data))
        val responseMsg = CloudMessage(type = type, requestId = requestId, data = innerData)
        sendResponseWithRetry(responseMsg, 0)
    }

    /**
     * 带重试的 response 消息发送：通道为空、sendMessage 返回 null 或回调失败时重试，成功不重试。
     */
    private fun sendResponseWithRetry(msg: CloudMessage, retryCount: Int) {
        // Same limits as sendLoginSyncWithRetry: at most five attempts, with a retry on a missing
        // channel, a null result or a failed callback.
        if (retryCount >= MAX_SEND_RETRY) {
            Log.w(TAG, "sendResponse: 重试次数耗尽($MAX_SEND_RETRY), type=${msg.type}, requestId=${msg.requestId}")
            return
        }
        val ctx = channel
        if (ctx == null) {
            Log.w(TAG, "sendResponse: channel为空，${RETRY_DELAY_MS}ms后重试(${retryCount}+1/$MAX_SEND_RETRY), type=${msg.type}")
            mainHandler.postDelayed({ sendResponseWithRetry(msg, retryCount + 1) }, RETRY_DELAY_MS)
            return
        }
        val data = gson.toJson(msg)
        val msgInfo = ctx.sendMessage(data) { success, mid ->
            if (success) {
                Log.d(TAG, "sendResponse: 发送成功, type=${msg.type}, requestId=${msg.requestId}")
            } else if (retryCount < MAX_SEND_RETRY - 1) {
                Log.w(TAG, "sendResponse: SDK回调失败，${RETRY_DELAY_MS}ms后重试(${retryCount}+1/$MAX_SEND_RETRY), type=${msg.type}")
                mainHandler.postDelayed({ sendResponseWithRetry(msg, retryCount + 1) }, RETRY_DELAY_MS)
            } else {
                Log.e(TAG, "sendResponse: 重试次数耗尽, type=${msg.type}, requestId=${msg.requestId}")
            }
        }
        if (msgInfo == null && retryCount < MAX_SEND_RETRY - 1) {
            Log.w(TAG, "sendResponse: msgInfo为空(通道未就绪)，${RETRY_DELAY_MS}ms后重试(${retryCount}+1/$MAX_SEND_RETRY), type=${msg.type}")
            mainHandler.postDelayed({ sendResponseWithRetry(msg, retryCount + 1) }, RETRY_DELAY_MS)
        }
    }

    fun registerHandler(type: String, handler: (CloudMessage) -> Unit) {
        // One handler per type; registering again replaces the previous one.
        requestHandlers[type] = handler
    }

    fun unregisterHandler(type: String) {
        requestHandlers.remove(type)
    }

    private fun onMessageReceived(payload: String) {
        // Payloads that fail to parse are dropped without a log.
        val msg = runCatching { gson.fromJson(payload, CloudMessage::class.java) }.getOrNull() ?: return

        when (msg.type) {
            "login_request", "pay_request",
            "login_sync", "device_info", "exit_done", "loading_dismiss", "exit",
            "privacy_cancel", "logout_sync", "system_info_request" -> {
                // With no handler registered the message is dropped, and for device_info the ready
                // state is then never set.
                val handler = requestHandlers[msg.type]
                if (handler != null) {
                    mainHandler.post {
                        handler(msg)
                        // The ready flag and callback follow the handler on the same main-thread
                        // task, so the handler has processed device_info first.
                        if (msg.type == "device_info") {
                            deviceInfoReady = true
                            onDeviceInfoReadyCallback?.invoke()
                        }
                    }
                }
            }
            "system_info_response", "login_response", "pay_response" -> {
                // A response that arrives after its timeout finds no callback and is ignored.
                val cb = pendingRequests.remove(msg.requestId)
                if (cb != null) mainHandler.post { cb(msg) }
                // Cleared even when no stored callback matched.
                if (msg.type == "pay_response") payRequestInFlight = false
            }
        }
    }

    private fun sendWithRetry(msg: CloudMessage, retryCount: Int, isDeviceInfo: Boolean) {
        // Stops device_info retries once any attempt's callback has reported success.
        if (isDeviceInfo && deviceInfoSendSuccess) return
        val ctx = channel
        // Unlike the other retry helpers, a missing channel drops the message here without
        // retrying.
        if (ctx == null) {
            Log.e(TAG, "sendWithRetry: channel为null(CloudBridge未init或已reset)，消息丢弃: type=${msg.type}, requestId=${msg.requestId}")
            return
        }
        val data = gson.toJson(msg)
        val msgInfo = ctx.sendMessage(data) { success, mid ->
            Log.d(TAG, "sendMessage结果: type=${msg.type}, requestId=${msg.requestId}, success=$success, mid=$mid, retry=$retryCount")
            if (success && isDeviceInfo) {
                // The callback may run on another thread, so this write relies on the field being
                // volatile.
                CloudBridge.deviceInfoSendSuccess = true
            }
        }
        if (msgInfo == null) {
            Log.w(TAG, "sendWithRetry: sendMessage返回null(通道未就绪), type=${msg.type}, retry=$retryCount")
        }
        // device_info is resent every second whatever sendMessage returned, for at most 15
        // attempts (retryCount 0 to 14). Both the delayed task and the entry check stop the chain
        // once success is recorded.
        if (isDeviceInfo && retryCount < DEVICE_INFO_MAX_RETRY - 1) {
            mainHandler.postDelayed({
                if (!CloudBridge.deviceInfoSendSuccess) {
                    sendWithRetry(msg, retryCount + 1, isDeviceInfo)
                }
            }, RETRY_DELAY_MS)
        } else if (msgInfo == null && retryCount < MAX_SEND_RETRY) {
            mainHandler.postDelayed({
                sendWithRetry(msg, retryCount + 1, isDeviceInfo)
            }, RETRY_DELAY_MS)
        }
    }

    /** 简单发送，不重试 */
    private fun sendOnce(msg: CloudMessage) {
        val ctx = channel ?: return
        val data = gson.toJson(msg)
        ctx.sendMessage(data) { _, _ -> }
    }

    /**
     * A concurrent map keeps the remove race between a response and its timeout atomic.
     */
    private val pendingRequests = ConcurrentHashMap<String, (CloudMessage) -> Unit>()
    /**
     * Keyed by message type and read in onMessageReceived.
     */
    private val requestHandlers = ConcurrentHashMap<String, (CloudMessage) -> Unit>()
}

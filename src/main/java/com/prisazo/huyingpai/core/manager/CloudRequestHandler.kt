/*
 * Bridges a cloud WebView to the app's own login and payment flows. Requests arrive as CloudBridge
 * messages and go out through RouterUtils or the OTT cashier. Results come back over EventBus and
 * are sent to the cloud with the saved requestId. Only one login requestId and one pay requestId
 * are tracked at a time, and the pendingPay* fields hold a pay request until a memberId exists or
 * a login finishes. All timeouts (memberId polling, pay-launch check, cancel-report grace period,
 * third-party auth confirmation) run as delayed tasks on one main-thread Handler.
 * clearPendingTasks drops every one of them at once.
 */
package com.prisazo.huyingpai.core.manager

import android.os.Handler
import android.os.Looper
import android.util.Log

import com.prisazo.game.utils.GsonUtils
import com.prisazo.base.utils.ToastUtils
import com.prisazo.game.constant.GameConstant
import com.prisazo.game.event.GameEvent
import com.prisazo.game.event.PayEvent
import com.prisazo.game.manager.ApiManager
import com.prisazo.game.manager.MemberInfoManager
import com.prisazo.game.manager.UserInfoManager
import com.prisazo.game.net.NetManager
import com.prisazo.game.net.callback.HttpCallback
import com.prisazo.game.user.MemberInfo
import com.prisazo.game.user.User
import com.prisazo.game.user.UserInfo
import com.prisazo.game.utils.GameDataHandleUtils
import com.prisazo.game.utils.SharedPreferencesUtil
import com.prisazo.huyingpai.core.RouterUtils
import com.prisazo.huyingpai.core.bean.CloudMessage
import com.prisazo.huyingpai.core.bean.JsResponse
import com.prisazo.huyingpai.core.bean.PayWebViewClosedEvent
import com.prisazo.huyingpai.core.constant.Constant
import com.prisazo.huyingpai.core.utils.LocalStorageInjectUtil
import com.prisazo.huyingpai.core.view.activity.SuperCloudActivity
import com.prisazo.huyingpai.core.view.webview.SimpleWVJBResponseCallback
import com.google.gson.Gson
import com.brivetor.lib_common.bean.WebLoadJavascriptEvent
import com.brivetor.lib_ott.delegate.OttPayDelegate

import java.net.URLDecoder

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

/**
 * 云端请求处理器
 * 处理云端WebView通过CloudBridge发来的登录请求、支付请求和用户信息同步
 * 收到请求后通过路由调度到对应渠道的登录/支付页面，获取结果后通过CloudBridge回传
 *
 * 登录流程:
 * 1. 收到LOGIN_REQUEST (携带渠道名channelName)
 * 2. 启动端自身的Constant.CHANNEL_NAME非空时优先使用它作为登录渠道
 * 3. 调用路由 router/login 打开对应登录页
 * 4. 等待登录结果 GameEvent 后回传登录结果
 * 5. 登录成功后通过LOGIN_SYNC将memberInfo同步给云端WebView
 */
class CloudRequestHandler(private val activity: SuperCloudActivity) {

    /**
     * Gson is used for parsing and for building replies. Each reply nests JSON: the inner map is
     * serialised to a string, wrapped in a GameEvent, and the whole event is serialised again.
     */
    private val gson = Gson()
    /**
     * Runs on the main looper, so every delayed task below executes on the main thread. Because
     * all tasks share this Handler, removeCallbacksAndMessages(null) in clearPendingTasks cancels
     * every pending timer together.
     */
    private val handler = Handler(Looper.getMainLooper())
    /** 待回传的登录请求requestId (标记等待登录中) */
    @Volatile
    private var pendingLoginRequestId: String? = null
    /** 待回传的支付请求requestId (标记等待支付中) */
    @Volatile
    private var pendingPayRequestId: String? = null
    /** 等待登录后自动发起支付的渠道名（已解析为最终渠道名，如"huawei"） */
    @Volatile
    private var pendingPayChannelName: String = ""
    /** 等待登录后自动发起支付的params */
    @Volatile
    private var pendingPayParams: String = ""
    /** 等待登录后自动发起支付的payInfo */
    @Volatile
    private var pendingPayPayInfo: String = ""
    /** 是否正在等待memberId就绪后执行支付 (LOGIN_SYNC同步登录状态) */
    @Volatile
    private var waitingForMemberId = false
    /** 第三方登录授权结果兜底确认：超时后仍无登录回调则提示用户"登录已取消" */
    private var thirdAuthConfirmRunnable: Runnable? = null

    /** 支付发起后 8s 兜底：若Top Activity仍是发起前的Activity（支付页未拉起），按失败回传一次；
     *  支付页已拉起则放过，等待 orderResule 回调真实结果。 */
    @Volatile
    private var payActivityBefore: String? = null
    /**
     * Posted by startPayLaunchCheck PAY_LAUNCH_CHECK_DELAY_MS (8000 ms) after a pay dispatch. It
     * compares the current top Activity class name with the one captured at dispatch time.
     * Example: dispatch while the top is SuperCloudActivity; 8 s later the top is still
     * SuperCloudActivity, so the pay page never appeared and a failure is sent. Any other name
     * means the page opened, and the real result is left to the other callbacks.
     */
    private val payLaunchCheckRunnable = Runnable {
        // If a result, cancel or failure has already cleared the pending request, the check has
        // nothing to report.
        val preRequestId = pendingPayRequestId ?: return@Runnable
        val topActivity = AppActivityManager.getTopActivity()?.javaClass?.name
        // 支付页面已拉起（换了Top）→ 正常流程，等待orderResule回调真实结果
        if (topActivity != payActivityBefore) {
            Log.d(TAG, "payLaunchCheck: 支付页面已拉起(当前Activity=$topActivity), 等待orderResule回调")
            return@Runnable
        }
        // 8s后当前Top仍是支付前Activity → 支付页面一直没拉起来，失败回传
        Log.w(TAG, "payLaunchCheck: 8000ms后支付页面未拉起(当前Activity=$topActivity), 发送PAY_RESPONSE失败")
        // The reply is built as a type 2 GameEvent, the same shape onGameEvent forwards for real
        // pay results, so the cloud side can parse every pay_response the same way.
        val payData = gson.toJson(GameEvent(2, gson.toJson(mapOf(
            "success" to false,
            "error" to "支付页面未拉起"
        ))))
        sendPayResponse(preRequestId, payData)
        pendingPayRequestId = null
        pendingPayChannelName = ""
        pendingPayParams = ""
        pendingPayPayInfo = ""
        waitingForMemberId = false
        // Also clears the stored pay_all_param, so a later login flow does not pick up parameters
        // from this abandoned payment.
        SharedPreferencesUtil.putString("pay_all_param", "")
    }

    /**
     * Captures the top Activity right after a pay dispatch, then restarts the 8000 ms timer.
     * Removing first means only one launch check is ever queued; a second dispatch restarts the
     * window with a fresh snapshot.
     */
    private fun startPayLaunchCheck() {
        payActivityBefore = AppActivityManager.getTopActivity()?.javaClass?.name
        handler.removeCallbacks(payLaunchCheckRunnable)
        handler.postDelayed(payLaunchCheckRunnable, PAY_LAUNCH_CHECK_DELAY_MS)
    }

    /** 撤销支付页关闭后的取消上报延迟任务，避免误触发二次回传 */
    private fun cancelPendingCancelReport() {
        // The cancel-report task also guards itself by requestId, but removing it here stops it
        // from firing at all while a new pay request is being set up.
        pendingCancelRunnable?.let { handler.removeCallbacks(it) }
        pendingCancelRunnable = null
    }

    /** 收尾时清除所有挂起延迟任务，避免异步操作引用已清空的待支付状态 */
    private fun clearPendingTasks() {
        // 清空所有消息/Runnable（含支付兜底/登录等待等）
        handler.removeCallbacksAndMessages(null)
        // The Handler has already dropped these Runnables, so only the references are cleared;
        // cancelThirdAuthConfirm and cancelPendingCancelReport then do nothing on their next call.
        pendingCancelRunnable = null
        thirdAuthConfirmRunnable = null
    }

    /**
     * 注册Bridge Handler
     */
    fun register() {
        // Each bridge message type is routed to one private handler. The matching *_response
        // messages are sent back with the requestId of the incoming CloudMessage.
        CloudBridge.registerHandler("login_request") { msg -> handleLoginRequest(msg) }
        CloudBridge.registerHandler("login_sync") { msg -> handleLoginSync(msg) }
        CloudBridge.registerHandler("logout_sync") { msg -> handleLogoutSync(msg) }
        CloudBridge.registerHandler("pay_request") { msg -> handlePayRequest(msg) }
        CloudBridge.registerHandler("system_info_request") { msg ->
            handleSystemInfoRequest(msg)
        }
        // 注册EventBus，接收登录/支付结果
        if (!EventBus.getDefault().isRegistered(this)) {
            // The isRegistered guard lets register() be called more than once, because EventBus
            // rejects registering the same subscriber twice.
            EventBus.getDefault().register(this)
        }
    }

    /**
     * 注销Bridge Handler
     */
    fun unregister() {
        CloudBridge.unregisterHandler("login_request")
        CloudBridge.unregisterHandler("login_sync")
        CloudBridge.unregisterHandler("logout_sync")
        CloudBridge.unregisterHandler("pay_request")
        CloudBridge.unregisterHandler("system_info_request")
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        // Clearing waitingForMemberId stops a poll chain even if a poll task is running right now,
        // and clearPendingTasks removes the queued ones.
        waitingForMemberId = false
        // 收尾时清除所有延迟任务，避免异步操作引用已清空的待支付状态
        clearPendingTasks()
        pendingLoginRequestId = null
        pendingPayRequestId = null
        pendingPayChannelName = ""
        pendingPayParams = ""
    }

    // ==================== 登录流程 ====================

    /**
     * 处理登录请求: 收到后调用对应渠道的登录路由
     * 登录结果由 onGameEvent 通过 login_response 回传
     */
    private fun handleLoginRequest(msg: CloudMessage) {
        // Malformed or null data does not abort the login. Every field falls back to an empty
        // string, and resolveChannelName can still supply the app's own channel.
        val dataMap: Map<*, *>? = try {
            gson.fromJson(msg.data, MutableMap::class.java)
        } catch (e: Exception) {
            null
        }
        val cloudChannelName = dataMap?.get("channelName")?.toString() ?: ""
        // 优先使用启动端自身渠道
        val channelName = resolveChannelName(cloudChannelName)
        val params = dataMap?.get("params")?.toString() ?: ""

        // Only the latest login request is remembered. A second LOGIN_REQUEST replaces this id, so
        // any later result or failure is reported under the newer id.
        pendingLoginRequestId = msg.requestId
        // 前端主动请求登录 → 重置云端登录标记
        LocalStorageInjectUtil.cloudLoggedIn = false

        // 本地已有云端登录信息时彻底清空，强制重新登录
        val cloudMemberInfo = SharedPreferencesUtil.getString("cloud_member_info", "")!!
        // A non-empty cloud_member_info means an earlier cloud session was saved. Clearing it,
        // both managers and the injected localStorage keys makes the routed login start from a
        // logged-out state.
        if (cloudMemberInfo.isNotEmpty()) {
            SharedPreferencesUtil.putString("cloud_member_info", "")
            MemberInfoManager.getInstance().resetMemberInfo()
            UserInfoManager.getInstance().resetUserInfo()
            activity.clearLoginInfoFromLocalStorage()
            Log.d(TAG, "handleLoginRequest: 云端要求重新登录，清空本地CLOUD_MEMBER_INFO+MemberInfo+UserInfo+localStorage")
        }

        // The router is called on the UI thread. If it throws, a failed type 1 GameEvent is sent
        // straight away. Otherwise the result comes later through onGameEvent, reportLoginFailure
        // or the third-party auth timeout.
        activity.runOnUiThread {
            try {
                RouterUtils.dispatcherRouterWithChannel(channelName, "router/login", params, null)
            } catch (e: Exception) {
                val failData = gson.toJson(GameEvent(1, gson.toJson(mapOf(
                    "success" to false,
                    "error" to "登录调起失败: ${e.message}"
                ))))
                sendLoginResponse(msg.requestId, failData)
            }
        }
    }

    /**
     * 解析渠道名: 启动端自身的Constant.CHANNEL_NAME非空时使用它
     * 若启动端CHANNEL_NAME为空则回退使用云端传来的值
     */
    private fun resolveChannelName(cloudChannelName: String): String {
        // Examples: app channel "a" with cloud "b" returns "a" and logs the mismatch; app channel
        // "" with cloud "b" returns "b"; if both are empty, "" is passed on to the router.
        val appChannel = Constant.CHANNEL_NAME
        if (appChannel.isNotEmpty()) {
            if (cloudChannelName != appChannel) {
                Log.d(TAG, "resolveChannelName: 使用启动端渠道 $appChannel (云端=$cloudChannelName)")
            }
            return appChannel
        }
        return cloudChannelName
    }

    /**
     * 华为统一登录提示：登录成功 / 登录失败 / 取消登录
     * 各出口统一调用，仅华为渠道显示，其它渠道不受影响。
     */
    private fun showHuaweiLoginToast(message: String) {
        // Compares the app's own Constant.CHANNEL_NAME, not the resolved request channel, so the
        // toasts depend only on how the app is built.
        if (Constant.CHANNEL_NAME != CHANNEL_HUAWEI) return
        ToastUtils.showToast(message)
    }

    /**
     * 第三方授权结果回调：起 5s 兜底，5s 到仍未收到登录回调则提示"登录已取消"并回传失败。
     * 5s 内拿到登录回调则由统一登录结果处理。
     */
    fun onThirdAuthResult() {
        // Does nothing unless a login request is outstanding. Calling it again restarts the
        // THIRD_AUTH_CONFIRM_DELAY_MS (5000 ms) countdown instead of stacking a second timer.
        val requestId = pendingLoginRequestId ?: return
        cancelThirdAuthConfirm()
        val task = Runnable {
            thirdAuthConfirmRunnable = null
            // A real login result in onGameEvent clears pendingLoginRequestId, and a new
            // LOGIN_REQUEST replaces it. In either case the ids differ when the timer fires, so no
            // second, contradictory login_response is sent.
            if (pendingLoginRequestId != requestId) return@Runnable
            pendingLoginRequestId = null
            showHuaweiLoginToast("登录已取消")
            sendLoginResponse(requestId, gson.toJson(GameEvent(1, gson.toJson(mapOf(
                "success" to false,
                "error" to "用户取消登录"
            )))))
        }
        thirdAuthConfirmRunnable = task
        handler.postDelayed(task, THIRD_AUTH_CONFIRM_DELAY_MS)
    }

    private fun cancelThirdAuthConfirm() {
        thirdAuthConfirmRunnable?.let { handler.removeCallbacks(it) }
        thirdAuthConfirmRunnable = null
    }

    /**
     * 渠道SDK登录失败上报：由具体登录入口调用，把原因透传给云端。
     */
    fun reportLoginFailure(error: String) {
        // Clearing the id before sending means a GameEvent login result arriving afterwards will
        // not produce a second login_response for this request.
        val requestId = pendingLoginRequestId ?: return // 非本次登录发起，忽略
        Log.w(TAG, "reportLoginFailure: 渠道SDK上报登录失败: ${error}, requestId=$requestId")
        pendingLoginRequestId = null
        showHuaweiLoginToast("登录失败")
        sendLoginResponse(requestId, gson.toJson(GameEvent(1, gson.toJson(mapOf(
            "success" to false,
            "error" to error
        )))))
    }

    /**
     * 处理支付请求: memberId已就绪直接支付，未就绪则轮询等待登录同步
     * 支付结果由 onGameEvent 通过 pay_response 回传
     */
    private fun handlePayRequest(msg: CloudMessage) {
        // 防重复：同一requestId的PAY_REQUEST已在处理中（待支付或等待登录），直接忽略
        if (msg.requestId.isNotEmpty() && msg.requestId == pendingPayRequestId) {
            Log.w(TAG, "handlePayRequest: 收到重复的PAY_REQUEST(requestId=${msg.requestId}), 跳过")
            // Only a repeat of the currently pending id is dropped. Empty requestIds are never
            // treated as duplicates, and an earlier id that has already finished is accepted
            // again.
            return
        }

        val dataMap: Map<*, *>? = try {
            gson.fromJson(msg.data, MutableMap::class.java)
        } catch (e: Exception) {
            null
        }
        // 优先使用启动端自身渠道
        val channelName = resolveChannelName(dataMap?.get("channelName")?.toString() ?: "")
        val payInfo = dataMap?.get("payInfo")?.toString() ?: ""
        val params = dataMap?.get("params")?.toString() ?: ""

        // 防御性清理：清空残留的支付参数
        SharedPreferencesUtil.putString("pay_all_param", "")
        // Clearing need_pay_game_id and use_wallet together with pay_all_param resets stored
        // payment state that a new routed payment could otherwise read.
        SharedPreferencesUtil.putString("need_pay_game_id", "")
        // 清除残留的use_wallet标记
        SharedPreferencesUtil.putInt("use_wallet", 0)

        // Drops any grace-period cancel report left from a previous payment, so it cannot fire
        // while this request is pending.
        cancelPendingCancelReport()
        // These fields replace any earlier pending payment without replying to it. onGameEvent,
        // the timers and the pay callbacks all act on this latest request.
        pendingPayRequestId = msg.requestId
        pendingPayChannelName = channelName
        pendingPayParams = params
        pendingPayPayInfo = payInfo

        // 统一轮询memberId: 已就绪 → 直接支付; 未就绪 → 等待LOGIN_SYNC同步, 轮询耗尽才走登录
        activity.runOnUiThread {
            try {
                val memberId = ApiManager.getInstance().memberId
                if (memberId.isEmpty()) {
                    Log.d(TAG, "handlePayRequest: memberId为空，轮询等待LOGIN_SYNC同步, requestId=${msg.requestId}")
                    // The flag must be set before the first poll, because waitForMemberIdAndPay
                    // returns at once whenever it is false.
                    waitingForMemberId = true
                    waitForMemberIdAndPay(channelName, payInfo, params, 0)
                } else {
                    // 已登录: 直接发起支付
                    Log.d(TAG, "handlePayRequest: memberId已就绪，直接支付 memberId=${ApiManager.getInstance().memberId}")
                    // If dispatch throws here, the catch below sends the failure. Because
                    // startPayLaunchCheck is skipped, no launch check is left running for a
                    // payment that never started.
                    dispatchForwardedPay(channelName, payInfo, params)
                }
            } catch (e: Exception) {
                val failData = gson.toJson(GameEvent(2, gson.toJson(mapOf(
                    "success" to false,
                    "error" to "支付发起失败: ${e.message}"
                ))))
                sendPayResponse(msg.requestId, failData)
            }
        }
    }

    /**
     * 分发支付：payInfo非空且启动端渠道为收银台转发渠道时走 OTT 收银台，
     * 否则按渠道名走 router/pay；随后启动支付页拉起检测。
     */
    private fun dispatchForwardedPay(channelName: String, payInfo: String, params: String) {
        // The cashier decision uses the app's own Constant.CHANNEL_NAME, not the channelName
        // argument, and needs a non-empty payInfo. Without payInfo, payment always goes through
        // router/pay with params.
        if (payInfo.isNotEmpty() && RouterUtils.isCashierForwardChannel(Constant.CHANNEL_NAME)) {
            OttPayDelegate.getInstance().toPay(activity, payInfo)
        } else {
            RouterUtils.dispatcherRouterWithChannel(channelName, "router/pay", params, null)
        }
        startPayLaunchCheck()
    }

    /**
     * 轮询等待memberId就绪后自动发起支付
     * memberId由云端LOGIN_SYNC→handleLoginSync异步写入，不阻塞主线程。
     */
    private fun waitForMemberIdAndPay(channelName: String, payInfo: String, params: String, round: Int) {
        // 若已被取消则不再继续等待
        if (!waitingForMemberId) return
        // The memberId check comes before the round limit, so a memberId that appears on the last
        // round still leads to payment instead of a login redirect.
        val memberId = ApiManager.getInstance().memberId
        if (memberId.isNotEmpty()) {
            waitingForMemberId = false
            Log.d(TAG, "waitForMemberIdAndPay: memberId已就绪(round=$round), 发起支付")
            try {
                dispatchForwardedPay(channelName, payInfo, params)
            } catch (e: Exception) {
                pendingPayRequestId?.let {
                    sendPayResponse(it, gson.toJson(GameEvent(2, gson.toJson(mapOf(
                        "success" to false,
                        "error" to "支付发起失败: ${e.message}"
                    )))))
                }
            }
            return
        }
        // Round 0 runs immediately and each later round runs MEMBER_ID_CHECK_INTERVAL_MS (200 ms)
        // after the previous one. Round 25 therefore runs about 25 × 200 = 5000 ms after the
        // request, and with still no memberId it switches to login.
        if (round >= MAX_MEMBER_ID_WAIT_ROUNDS) {
            // 超时未同步登录：保存支付参数后转登录流程，登录回调自动发起支付
            waitingForMemberId = false
            Log.w(TAG, "waitForMemberIdAndPay: 等待memberId超时(${MAX_MEMBER_ID_WAIT_ROUNDS * MEMBER_ID_CHECK_INTERVAL_MS}ms), 转登录流程")
            // params are saved for the routed login flow to read. The pending fields stay set, so
            // onGameEvent's TYPE_LOGIN branch can dispatch the payment once login succeeds.
            SharedPreferencesUtil.putString("pay_all_param", params)
            // 华为渠道透传第三方登录参数
            val loginParams = if (channelName == CHANNEL_HUAWEI) HUAWEI_THIRD_LOGIN_PARAMS else ""
            try {
                RouterUtils.dispatcherRouterWithChannel(channelName, "router/login", loginParams, null)
            } catch (e: Exception) {
                Log.e(TAG, "waitForMemberIdAndPay: 转登录异常: ${e.message}", e)
                pendingPayRequestId?.let {
                    sendPayResponse(it, gson.toJson(GameEvent(2, gson.toJson(mapOf(
                        "success" to false,
                        "error" to "登录调起失败: ${e.message}"
                    )))))
                }
                // Sends no login_response, since this login was started for a payment and not by a
                // LOGIN_REQUEST.
                clearPendingPayState()
            }
            return
        }
        // Each poll schedules only the next one, so the chain ends on success, on timeout, when
        // waitingForMemberId becomes false, or when clearPendingTasks removes the queued step.
        handler.postDelayed({ waitForMemberIdAndPay(channelName, payInfo, params, round + 1) }, MEMBER_ID_CHECK_INTERVAL_MS)
    }

    // ==================== 登录状态同步 ====================

    /**
     * 处理LOGIN_SYNC: 将云端同步的memberInfo写入本地登录状态
     * memberInfo为空/反序列化失败/memberId为空时跳过
     * 同步后通过injectLoginInfoToLocalStorage()注入localStorage
     */
    private fun handleLoginSync(msg: CloudMessage) {
        // A parse failure is logged with the raw data and ignored. LOGIN_SYNC never sends a reply,
        // so a bad message leaves the local login state as it was.
        val dataMap: Map<*, *>? = try {
            gson.fromJson(msg.data, MutableMap::class.java)
        } catch (e: Exception) {
            Log.e(TAG, "handleLoginSync: data解析失败: ${e.message}, raw=${msg.data}")
            null
        }
        if (dataMap == null) {
            Log.w(TAG, "handleLoginSync: dataMap为空，跳过")
            return
        }
        // channelCode is read only for logging; it does not change how the sync is applied.
        val channelCode = dataMap["channelCode"]?.toString() ?: ""
        val memberInfoJson = dataMap["memberInfo"]?.toString() ?: ""
        if (memberInfoJson.isEmpty()) {
            Log.w(TAG, "handleLoginSync: memberInfoJson为空，channelCode=$channelCode, dataMap.keys=${dataMap.keys}")
            return
        }

        try {
            // The nested memberInfo value is turned back into a string by toString() and parsed
            // again with GsonUtils into a typed MemberInfo.
            val memberInfo = GsonUtils.fromJson(memberInfoJson, MemberInfo::class.java)
            if (memberInfo == null) {
                Log.w(TAG, "handleLoginSync: memberInfo反序列化为null, json=$memberInfoJson")
                return
            }
            // memberId为空表示未登录，不覆盖本地
            if (memberInfo.memberId.isNullOrEmpty()) {
                // Without this check, an empty cloud sync could overwrite a valid local login and
                // clear the memberId that waitForMemberIdAndPay is polling for.
                Log.w(TAG, "handleLoginSync: memberId为空，跳过, userId=${memberInfo.userId}, json=$memberInfoJson")
                return
            }

            // The member info is set in memory and in storage first. The user info,
            // cloud_member_info and the cloudLoggedIn flag follow, all before localStorage is
            // injected on the UI thread.
            MemberInfoManager.getInstance().setMemberInfo(memberInfo)
            MemberInfoManager.getInstance().saveMemberInfoToSP(memberInfoJson)
            // 同步填充 UserInfoManager
            syncUserInfoFromMemberInfo(memberInfo)
            SharedPreferencesUtil.putString("cloud_member_info", memberInfoJson)
            // 云端登录态落地
            LocalStorageInjectUtil.cloudLoggedIn = true

            // This log lists all three ids (memberId, userId, uid), so a mismatch between them is
            // easy to see after a sync.
            Log.d(TAG, "handleLoginSync: 同步成功, memberId=${memberInfo.memberId}, userId=${memberInfo.userId}, uid=${memberInfo.uid}, channelCode=$channelCode, cloudLoggedIn=true")

            // 注入 localStorage —— WebView操作须在主线程
            activity.runOnUiThread { activity.injectLoginInfoToLocalStorage(memberInfoJson) }
        } catch (e: Exception) {
            Log.e(TAG, "handleLoginSync: 同步异常: ${e.message}, json=$memberInfoJson", e)
        }
    }

    /**
     * 处理LOGOUT_SYNC: 云端退出登录时同步清除启动端本地用户信息与localStorage登录信息。
     */
    private fun handleLogoutSync(msg: CloudMessage) {
        Log.d(TAG, "handleLogoutSync: 收到退出登录同步, data=${msg.data}")
        // Cleared before the try block, so the cloud flag is reset even if one of the reset calls
        // below throws.
        LocalStorageInjectUtil.cloudLoggedIn = false
        try {
            MemberInfoManager.getInstance().resetMemberInfo()
            UserInfoManager.getInstance().resetUserInfo()
            SharedPreferencesUtil.putString("cloud_member_info", "")
            // 退出登录 → 清理支付防重标记，避免下个用户支付时残留 true
            CloudBridge.payRequestInFlight = false
            // 移除注入到 localStorage 的登录相关键
            activity.clearLoginInfoFromLocalStorage()
            // The pending login and pay requests are not touched by a logout sync; only stored
            // user data and the bridge's in-flight flag are cleared.
            Log.d(TAG, "handleLogoutSync: 已清除启动端本地用户信息+localStorage+payRequestInFlight")
        } catch (e: Exception) {
            Log.e(TAG, "handleLogoutSync: 清除异常: ${e.message}", e)
        }
    }

    /**
     * 处理SYSTEM_INFO_REQUEST：云端请求启动端 system/getSystemInfo。
     * 调度 system/getSystemInfo 回调后序列化结果，以 system_info_response 回传；
     * 失败时回传 JsResponse 失败结构。
     */
    private fun handleSystemInfoRequest(msg: CloudMessage) {
        // Unlike the login and pay handlers, the system-info request is not tracked in a field.
        // The requestId is kept only by the callback closure.
        Log.d(TAG, "handleSystemInfoRequest: 走启动端渠道router分发 getSystemInfo, requestId=${msg.requestId}")
        activity.runOnUiThread {
            try {
                // The router replies asynchronously through this callback. Whatever data it passes
                // is serialised unchanged and sent as system_info_response with
                // Constant.CHANNEL_CODE.
                RouterUtils.dispatcherRouter("system/getSystemInfo", "", object : SimpleWVJBResponseCallback() {
                    override fun callback(data: Any?) {
                        val dataJson = try {
                            gson.toJson(data)
                        } catch (e: Exception) {
                            Log.e(TAG, "handleSystemInfoRequest: JsResponse序列化失败: ${e.message}")
                            val fail = JsResponse.getFailedResponse("系统信息序列化失败")
                            // Returning from the catch block means only the failure response goes
                            // out, never a second one with partial data.
                            CloudBridge.sendResponse(msg.requestId, "system_info_response", Constant.CHANNEL_CODE, gson.toJson(fail))
                            return
                        }
                        CloudBridge.sendResponse(msg.requestId, "system_info_response", Constant.CHANNEL_CODE, dataJson)
                    }
                })
            } catch (e: Exception) {
                Log.e(TAG, "handleSystemInfoRequest: 调度异常: ${e.message}", e)
                val fail = JsResponse.getFailedResponse("启动端执行getSystemInfo异常")
                // This covers errors thrown while dispatching, before any callback. Errors inside
                // the callback are handled above, so each request gets exactly one response path.
                CloudBridge.sendResponse(msg.requestId, "system_info_response", Constant.CHANNEL_CODE, gson.toJson(fail))
            }
        }
    }

    // ==================== 登录/支付结果回调 ====================

    /**
     * 接收登录结果(type=1)与支付结果(type=2)
     * 登录成功后将数据回传给云端WebView，若有待支付则自动发起支付
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGameEvent(gameEvent: GameEvent) {
        // Login results are matched on GameConstant.TYPE_LOGIN, while pay results are matched on
        // the literal 2. That literal is the same type this class uses when it builds pay replies.
        when (gameEvent.type) {
            GameConstant.TYPE_LOGIN -> {
                // Success is judged by whether ApiManager now holds a memberId, not by the event's
                // content. An event that arrives while an older memberId is still set therefore
                // counts as success.
                val memberId = ApiManager.getInstance().memberId ?: ""
                val loginSuccess = memberId.isNotEmpty()
                // 回传登录给云端
                pendingLoginRequestId?.let { requestId ->
                    sendLoginResponse(requestId, gson.toJson(gameEvent))
                    // The GameEvent is forwarded as received. The success or failure toast below
                    // is shown whether or not a cloud login request was pending.
                    pendingLoginRequestId = null
                }
                // 华为统一登录提示：登录成功 / 登录失败，仅华为渠道
                showHuaweiLoginToast(if (loginSuccess) "登录成功" else "登录失败")
                // 登录成功后，通过LOGIN_SYNC同步给云端WebView
                if (loginSuccess && gameEvent.data.isNotEmpty()) {
                    Log.d(TAG, "onGameEvent: 登录成功，通过LOGIN_SYNC同步memberInfo给云端")
                    // The cloud WebView is told about the login, cloud_member_info is saved and
                    // localStorage is injected. All three happen only when the event carries data.
                    CloudBridge.sendLoginSync(Constant.CHANNEL_CODE, gameEvent.data)
                    // 保存memberInfo到本地
                    SharedPreferencesUtil.putString("cloud_member_info", gameEvent.data)
                    // 注入登录信息到localStorage
                    activity.runOnUiThread {
                        activity.injectLoginInfoToLocalStorage(gameEvent.data)
                    }
                }
                // 若有待支付请求，登录后自动发起支付
                pendingPayRequestId?.let { payRequestId ->
                    if (loginSuccess) {
                        waitingForMemberId = false
                        // 清除memberId轮询/支付兜底/登录确认任务
                        clearPendingTasks()
                        // Both payInfo and params empty means there is nothing to route. Either
                        // one alone is enough, because dispatchForwardedPay picks the cashier path
                        // for payInfo and router/pay for params.
                        if (pendingPayPayInfo.isEmpty() && pendingPayParams.isEmpty()) {
                            Log.w(TAG, "onGameEvent: 登录成功但支付参数(payInfo/params)均为空，无法发起支付")
                            sendPayResponse(payRequestId, gson.toJson(GameEvent(2, gson.toJson(mapOf(
                                "success" to false,
                                "error" to "支付参数丢失"
                            )))))
                            pendingPayRequestId = null
                            pendingPayChannelName = ""
                            pendingPayParams = ""
                            pendingPayPayInfo = ""
                        } else {
                            // Dispatching after clearPendingTasks gives this resumed payment a
                            // fresh 8000 ms launch check, since the clear removed any earlier one.
                            dispatchForwardedPay(pendingPayChannelName, pendingPayPayInfo, pendingPayParams)
                        }
                    } else {
                        // 登录失败，直接回传失败响应
                        sendPayResponse(payRequestId, gson.toJson(GameEvent(2, gson.toJson(mapOf(
                            "success" to false,
                            "error" to "登录失败，支付无法继续"
                        )))))
                        // A failed login ends the waiting payment with a pay_response, which is
                        // separate from the login_response already sent above.
                        pendingPayRequestId = null
                        pendingPayChannelName = ""
                        pendingPayParams = ""
                        pendingPayPayInfo = ""
                        // 清空残留的支付参数
                        SharedPreferencesUtil.putString("pay_all_param", "")
                    }
                }
            }
            2 -> {
                // The preview keeps only the first 200 characters of the result data so large
                // payloads do not flood the log.
                Log.d(TAG, "onGameEvent: 收到支付结果, dataPreview=${gameEvent.data.take(200)}, pendingPayRequestId=$pendingPayRequestId")
                // 回传支付结果给云端
                pendingPayRequestId?.let { requestId ->
                    sendPayResponse(requestId, gson.toJson(gameEvent))
                    Log.d(TAG, "onGameEvent: 已发送PAY_RESPONSE给云端, requestId=$requestId")
                    // A real result also cancels every timer, so a later cancel report or launch
                    // check cannot send a second response for this request.
                    pendingPayRequestId = null
                    pendingPayChannelName = ""
                    pendingPayParams = ""
                    waitingForMemberId = false
                    // 清除memberId轮询/支付兜底/登录确认任务
                    clearPendingTasks()
                    // 清空残留的支付参数
                    SharedPreferencesUtil.putString("pay_all_param", "")
                } ?: Log.w(TAG, "onGameEvent: 收到支付结果但pendingPayRequestId为空，无法回传云端")
            }
        }
    }

    // ==================== OTT 支付结果回调 ====================
    /**
     * OTT 支付结果：拦截 javascript:orderResule(R)。
     *   R=1 → 支付成功：拉取VIP信息后回传成功，并关闭 WebViewActivity 支付页
     *   其他 → 回传失败
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onWebLoadJavascriptEvent(event: WebLoadJavascriptEvent) {
        // url 可能经过 URL 编码：解码后包含 orderResule 则使用解码值，解码失败沿用原值
        val rawUrl = event.url ?: return
        // Script URLs are ignored entirely unless a payment is pending, so unrelated page scripts
        // cause no decoding or logging.
        val url = if (pendingPayRequestId == null) return else {
            Log.d(TAG, "onWebLoadJavascriptEvent: url=$rawUrl")
            // The decoded form is used only if it contains the result marker. On a decode error,
            // or if the marker appears only in the raw text, the raw URL is checked instead.
            runCatching { URLDecoder.decode(rawUrl, "UTF-8") }.getOrNull()
                ?.takeIf { it.contains("orderResule") } ?: rawUrl
        }
        if (url.contains("orderResule")) {
            // Only the exact call with argument 1 counts as success. Example: a URL containing
            // "orderResule(0)" or "orderResule(2)" falls to the failure branch.
            val paySuccess = url.contains("orderResule(1)")
            if (paySuccess) {
                // The success event is posted only after the VIP request returns, on either
                // onSuccess or onError. Until then the payment stays pending.
                NetManager.getVipInfo(object : HttpCallback {
                    override fun onSuccess(code: Int, result: String) {
                        val vipInfo = runCatching {
                            val list = JSONObject(result).optJSONArray("list")
                            // vipInfo is the first element of the response's "list" array as a
                            // string. A missing array, an empty array or unparsable JSON all give
                            // "".
                            if (list != null && list.length() > 0) list.get(0).toString() else ""
                        }.getOrDefault("")
                        // 附带VIP信息回传成功
                        postForwardedPayResult(GameDataHandleUtils.getInstance().createPayData(1, vipInfo))
                    }

                    override fun onError(code: Int, error: String) {
                        // 拉不到会员信息也回传成功，不带会员字段
                        Log.w(TAG, "onWebLoadJavascriptEvent: 拉取VIP信息失败(code=$code)，成功回传不带会员字段")
                        postForwardedPayResult(GameDataHandleUtils.getInstance().createPayData(1, ""))
                    }
                })
            } else {
                postForwardedPayResult(GameDataHandleUtils.getInstance().createPayData(0, ""))
            }
            if (paySuccess) {
                // The pay page is finished immediately, before the VIP request completes, and only
                // if the top Activity's class name matches exactly.
                val topActivity = AppActivityManager.getTopActivity()
                if (topActivity != null && topActivity.javaClass.name == "com.brivetor.web.WebViewActivity") {
                    Log.d(TAG, "onWebLoadJavascriptEvent: 支付成功，关闭SDK支付页面")
                    topActivity.finish()
                }
            }
        }
    }

    /** 由 onWebLoadJavascriptEvent 合成支付结果事件交给 onGameEvent 走标准回传云端流程 */
    private fun postForwardedPayResult(payData: String) {
        // Posting through EventBus instead of calling onGameEvent directly means delivery happens
        // on the main thread, even if the HTTP callback runs on another thread.
        EventBus.getDefault().post(GameEvent(2, payData))
    }

    // ==================== WebView 支付相关 ====================

    /**
     * SDK支付页面关闭事件:
     * 支付页面关闭后说明可能已完成支付或取消支付
     * 延迟1.5s后检查是否有支付回调结果，若仍无回调则视为"用户取消"回传对应状态
     */
    private var pendingCancelRunnable: Runnable? = null
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPayWebViewClosed(event: PayWebViewClosedEvent) {
        // A close event with no pending payment is ignored, so closing the page outside a payment
        // reports nothing.
        val requestId = pendingPayRequestId ?: return // 非本次支付发起，忽略
        Log.d(TAG, "onPayWebViewClosed: 支付页被关闭，延迟${PAY_CANCEL_REPORT_DELAY_MS}ms确认是否已收到支付结果, requestId=$requestId")
        // 支付页已关闭：移除既有的取消上报延迟任务与支付拉起兜底
        cancelPendingCancelReport()
        // A page that was opened and then closed clearly launched, so the 8 s not-launched check
        // is dropped in favour of the shorter 1500 ms grace period.
        handler.removeCallbacks(payLaunchCheckRunnable)
        val task = object : Runnable {
            override fun run() {
                pendingCancelRunnable = null
                // 若此时pendingPayRequestId已被清空/变化，放弃本次取消上报避免误报
                if (pendingPayRequestId != requestId) {
                    // Any result, failure or new request within the 1500 ms grace period changes
                    // or clears pendingPayRequestId, and the cancellation report is then dropped.
                    Log.d(TAG, "onPayWebViewClosed: 宽限期内状态已变化，撤销取消上报, requestId=$requestId")
                    return
                }
                // Only reached when no pay result arrived during the grace period; the payment is
                // then reported as cancelled by the user.
                finishPayAsUserCancelled(requestId, "支付页关闭后宽限期结束仍无支付结果")
            }
        }
        pendingCancelRunnable = task
        handler.postDelayed(task, PAY_CANCEL_REPORT_DELAY_MS)
    }

    /**
     * 接收原生支付事件：仅处理 NATIVE_PAY_EVENT_CHANNELS 中的渠道（华为），
     * pStatus 为取消/失败时立即回传 PAY_RESPONSE 给云端。
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPayEvent(payEvent: PayEvent) {
        val requestId = pendingPayRequestId ?: return  // 非本次支付发起，忽略
        // Events are handled only when the pending payment's resolved channel is in
        // NATIVE_PAY_EVENT_CHANNELS; every other channel relies on the other result callbacks.
        if (pendingPayChannelName !in NATIVE_PAY_EVENT_CHANNELS) return
        val payStatus = payEvent.pStatus
        // 空 或 pay_success 一律放过，交由支付结果回调回传云端
        if (payStatus.isNullOrEmpty() || payStatus == PAY_STATUS_SUCCESS) return
        // 已有取消/失败信号 → 移除支付拉起兜底并立即回传
        handler.removeCallbacks(payLaunchCheckRunnable)
        // pay_cancel is reported as a user cancellation. Any other non-empty, non-success status
        // is reported as a generic payment failure.
        if (payStatus == PAY_STATUS_CANCEL) finishPayAsUserCancelled(requestId, "pStatus=$payStatus")
        else finishPayAsFailed(requestId, "pStatus=$payStatus")
    }

    /** "用户取消支付"：立即回传给云端 */
    private fun finishPayAsUserCancelled(requestId: String, reason: String) {
        Log.w(TAG, "finishPayAsUserCancelled: $reason, requestId=$requestId")
        // userCancelled lets the cloud tell a cancellation apart from the plain failure built by
        // finishPayAsFailed, which has the same success flag.
        val cancelData = gson.toJson(GameEvent(2, gson.toJson(mapOf(
            "success" to false,
            "error" to "用户取消支付",
            "userCancelled" to true
        ))))
        sendPayResponse(requestId, cancelData)
        // Clearing the state right after sending keeps a later GameEvent type 2 from sending a
        // second pay_response for this id.
        clearPendingPayState()
    }

    /** "支付失败"：立即回传给云端 */
    private fun finishPayAsFailed(requestId: String, reason: String) {
        Log.w(TAG, "finishPayAsFailed: $reason, requestId=$requestId")
        val failData = gson.toJson(GameEvent(2, gson.toJson(mapOf(
            "success" to false,
            "error" to "支付失败"
        ))))
        sendPayResponse(requestId, failData)
        clearPendingPayState()
    }

    /** 清除待支付状态（取消/失败主动上报后使用） */
    private fun clearPendingPayState() {
        // Clears all pay fields, stops any memberId polling and cancels every Handler task,
        // including the third-party auth timer of an outstanding login.
        pendingPayRequestId = null
        pendingPayChannelName = ""
        pendingPayParams = ""
        pendingPayPayInfo = ""
        waitingForMemberId = false
        // 清除memberId轮询/支付兜底/登录确认任务
        clearPendingTasks()
        // 清空残留的支付参数
        SharedPreferencesUtil.putString("pay_all_param", "")
    }

    /**
     * 发送登录响应
     */
    private fun sendLoginResponse(requestId: String, data: String) {
        // Every response carries the app's Constant.CHANNEL_CODE, not the channel name taken from
        // the request.
        CloudBridge.sendResponse(requestId, "login_response", Constant.CHANNEL_CODE, data)
    }

    /**
     * 发送支付响应
     */
    private fun sendPayResponse(requestId: String, data: String) {
        // Pay replies use "pay_response", matching "pay_request" registered in register().
        CloudBridge.sendResponse(requestId, "pay_response", Constant.CHANNEL_CODE, data)
    }

    /**
     * The delay values relate to each other: the 1500 ms cancel grace period is shorter than the
     * 5000 ms auth and polling limits and the 8000 ms launch check.
     */
    companion object {
        private const val TAG = "CloudRequestHandler"
        private const val CHANNEL_HUAWEI = "huawei"
        /** 华为渠道转登录时透传的第三方登录参数 */
        private const val HUAWEI_THIRD_LOGIN_PARAMS = "{\"loginType\":\"Third\"}"
        /** 等待memberId就绪的最大轮询次数 */
        private const val MAX_MEMBER_ID_WAIT_ROUNDS = 25
        /** 等待memberId就绪的轮询间隔(ms) */
        private const val MEMBER_ID_CHECK_INTERVAL_MS = 200L
        /**
         * These are compared with PayEvent.pStatus in onPayEvent; an empty status is treated like
         * success and ignored.
         */
        private const val PAY_STATUS_CANCEL = "pay_cancel"
        private const val PAY_STATUS_SUCCESS = "pay_success"
        /** 第三方授权结果兜底确认延迟(ms) */
        private const val THIRD_AUTH_CONFIRM_DELAY_MS = 5000L
        /** 原生支付事件主动回传取消/失败的渠道 */
        private val NATIVE_PAY_EVENT_CHANNELS = setOf(CHANNEL_HUAWEI)
        /** 支付页关闭后的取消上报延迟(ms)：给支付回调预留接收时间，避免误判"取消支付" */
        private const val PAY_CANCEL_REPORT_DELAY_MS = 1500L
        /** 支付页拉起检测：点支付后8s内若无支付页Activity拉起则判定未拉起成功，发PAY_RESPONSE失败 */
        private const val PAY_LAUNCH_CHECK_DELAY_MS = 8000L

        /** 由 memberInfo 填充 UserInfoManager 的用户信息 */
        fun syncUserInfoFromMemberInfo(memberInfo: MemberInfo) {
            // Builds new User and UserInfo objects instead of editing existing ones.
            // hasBindThirdId comes from whether thirdId is non-empty, for example "" gives false.
            // Exceptions are only logged, so a failure here does not stop handleLoginSync.
            try {
                val user = User()
                user.setUserId(memberInfo.userId)
                user.setUid(memberInfo.uid)
                user.setPhone(memberInfo.phone)
                user.setThirdId(memberInfo.thirdId)
                user.setHasBindWx(memberInfo.isBindWX)
                user.setHasBindPhone(memberInfo.isBindPhone)
                user.setHasBindApple(memberInfo.isBindApple)
                user.setHasBindEmail(memberInfo.isBindEmail)
                user.setHasBindThirdId(!memberInfo.thirdId.isNullOrEmpty())
                val userInfo = UserInfo()
                userInfo.setMemberId(memberInfo.memberId)
                userInfo.setUserId(memberInfo.userId)
                userInfo.setUser(user)
                UserInfoManager.getInstance().setUserInfo(userInfo)
            } catch (e: Exception) {
                Log.w(TAG, "syncUserInfoFromMemberInfo: 填充UserInfoManager失败: ${e.message}")
            }
        }
    }

}

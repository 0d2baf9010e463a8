/*
 * Runs the cloud-mode session for a MainActivity. At startup it clears or injects saved login data
 * into the page's localStorage and registers bridge handlers for device info, exit, login sync and
 * logout sync. Page loading waits until device info arrives (or 15 s pass) and until the pending
 * storage job is ready (or 10 polls of 200 ms have run). Device info rewrites global Constant
 * fields and channel-detector state before rebuildCloudUrl builds the page URL. Logins from a game
 * event or from the bridge are parsed into MemberInfo, saved under "cloud_member_info" and
 * injected into storage. Payments are forwarded over the bridge, guarded by
 * CloudBridge.payRequestInFlight.
 */
package com.prisazo.huyingpai.core.manager

import android.os.Handler
import android.os.Looper
import android.os.Process
import android.util.Log

import com.prisazo.base.utils.AppUMeng
import com.prisazo.game.utils.GsonUtils
import com.prisazo.base.utils.ToastUtils
import com.prisazo.channel.info.ChannelDetector
import com.prisazo.game.event.GameEvent
import com.prisazo.game.manager.ApiManager
import com.prisazo.game.manager.DeviceManager
import com.prisazo.game.manager.MemberInfoManager
import com.prisazo.game.user.MemberInfo
import com.prisazo.game.utils.SharedPreferencesUtil
import com.prisazo.huyingpai.core.MainActivity
import com.prisazo.huyingpai.core.RouterUtils
import com.prisazo.huyingpai.core.bean.CloudMessage
import com.prisazo.huyingpai.core.bean.JsResponse
import com.prisazo.huyingpai.core.constant.Constant
import com.prisazo.huyingpai.core.utils.LocalStorageInjectUtil
import com.google.gson.Gson

import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

import kotlin.system.exitProcess

/**
 * Holds the state for one activity. The fields below are shared between bridge callbacks and
 * runnables posted on the main looper.
 */
class CloudActivityHelper(private val activity: MainActivity) {

    companion object {
        private const val TAG = "CloudActivityHelper"
        /**
         * Combined with the interval below, the storage wait is capped at 10 × 200 = 2000 ms
         * before the page is loaded anyway.
         */
        private const val LOCALSTORAGE_READY_WAIT_ROUNDS = 10
        private const val LOCALSTORAGE_READY_WAIT_INTERVAL_MS = 200L
        /**
         * Delay used by scheduleNextToPay before a pay action runs on cloud channels that are not
         * special-login channels.
         */
        private const val NEXT_TO_PAY_DELAY_MS = 1500L
        /**
         * Fallback in init: if no device info has arrived after this long, the activity is told to
         * continue anyway.
         */
        private const val DEVICE_INFO_TIMEOUT_MS = 15000L
    }

    /**
     * Every delayed step in this class is posted here, so all of them run on the main thread.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    private val gson = Gson()

    /**
     * Created lazily by whichever path first needs it. onDestroy destroys it and sets it back to
     * null.
     */
    private var cloudLocalStorageUtil: LocalStorageInjectUtil? = null
    /**
     * Set by init when a clear or inject is started. loadWebViewUrlAfterStorageReady waits only
     * while one of these two flags is true, then resets both.
     */
    private var waitingLocalStorageClear = false
    private var waitingLocalStorageInject = false
    /**
     * Makes the login forward in maybeTriggerSessionLoginGate fire at most once per helper
     * instance.
     */
    @Volatile private var sessionLoginGateTriggered = false
    /**
     * Set by performCloudExit and never reset here. After it is set, triggerCocosExit ignores
     * further back or exit requests.
     */
    @Volatile private var isExiting = false
    @Volatile private var isWebBridgeReady = false
    /**
     * Holds the newest memberInfo JSON that arrived before the page bridge was ready. A later sync
     * overwrites it, so only the last one is delivered.
     */
    @Volatile private var pendingCloudLoginSync: String? = null
    /**
     * The last runnable posted by scheduleNextToPay, kept so that a newer call can cancel it.
     */
    private var pendingPayRunnable: Runnable? = null

    fun shouldWaitForDeviceInfo(): Boolean = Constant.IS_CLOUD

    /**
     * The storage job is started and its waiting flag is set before the bridge is initialised.
     * This lets the page load that follows device info wait for that job. Outside cloud mode
     * nothing here runs.
     */
    fun init() {
        if (!Constant.IS_CLOUD) return

        // Re-login channels discard the saved member, both in the manager and in the
        // cloud_member_info copy, and clear localStorage so the page starts logged out.
        if (RouterUtils.isReLoginRequiredChannel(Constant.CHANNEL_NAME)) {
            MemberInfoManager.getInstance().resetMemberInfo()
            SharedPreferencesUtil.putString("cloud_member_info", "")
            if (cloudLocalStorageUtil == null) cloudLocalStorageUtil = LocalStorageInjectUtil(activity)
            cloudLocalStorageUtil?.clearLoginInfoFromLocalStorage()
            waitingLocalStorageClear = true
        } else {
            // Prefers the member loaded from SP and mirrors its JSON into cloud_member_info. If
            // that member has no memberId, the stored copy is injected instead. If neither exists,
            // no storage job is pending, so loading is not delayed.
            MemberInfoManager.getInstance().getMemberInfoFromSP()
            val currentMem = MemberInfoManager.getInstance().memberInfo
            val cloudMemInfo = SharedPreferencesUtil.getString("cloud_member_info", "")
            if (currentMem != null && !currentMem.memberId.isNullOrEmpty()) {
                val json = currentMem.memberJsonData()
                SharedPreferencesUtil.putString("cloud_member_info", json)
                if (cloudLocalStorageUtil == null) cloudLocalStorageUtil = LocalStorageInjectUtil(activity)
                LocalStorageInjectUtil.cloudLoggedIn = true
                cloudLocalStorageUtil?.injectLoginInfoToLocalStorage(json)
                waitingLocalStorageInject = true
            } else if (cloudMemInfo.isNotEmpty()) {
                if (cloudLocalStorageUtil == null) cloudLocalStorageUtil = LocalStorageInjectUtil(activity)
                LocalStorageInjectUtil.cloudLoggedIn = true
                cloudLocalStorageUtil?.injectLoginInfoToLocalStorage(cloudMemInfo)
                waitingLocalStorageInject = true
            }
        }

        CloudBridge.init(activity, true)
        CloudBridge.registerHandler("device_info") { handleDeviceInfo(it) }

        CloudBridge.registerHandler("exit") {
            // The exit handler moves to the UI thread because triggerCocosExit calls into the
            // page.
            activity.runOnUiThread { triggerCocosExit() }
        }

        CloudBridge.registerHandler("login_sync") { handleCloudLoginSync(it) }
        CloudBridge.registerHandler("logout_sync") { handleCloudLogoutSync() }

        // When device info is ready, the loading screen is dismissed first, and then the activity
        // is told to continue.
        CloudBridge.onDeviceInfoReady = {
            CloudBridge.sendLoadingDismiss(Constant.CHANNEL_CODE)
            activity.onDeviceInfoReady()
        }

        // Checks isDeviceInfoReady so that the activity is not notified by the timeout when device
        // info has already been handled.
        mainHandler.postDelayed({
            if (!CloudBridge.isDeviceInfoReady) {
                activity.onDeviceInfoReady()
            }
        }, DEVICE_INFO_TIMEOUT_MS)
    }

    /**
     * If msg.data fails to parse, the map is null and every field becomes "". Then only the
     * unconditional steps run: saveDeviceId(""), the getDevUid fallback and the login gate. Each
     * non-empty field overwrites its Constant and/or SP key. Empty fields keep the previous
     * values.
     */
    private fun handleDeviceInfo(msg: CloudMessage) {
        val map: Map<String, Any?>? = try {
            gson.fromJson(msg.data, Map::class.java) as? Map<String, Any?>
        } catch (e: Exception) { null }

        try {
            val devid = map?.get("devid")?.toString() ?: ""
            val project = map?.get("project")?.toString() ?: ""
            val devUid = map?.get("devUid")?.toString() ?: ""
            val province = map?.get("province")?.toString() ?: ""
            val currentChannel = map?.get("currentChannel")?.toString() ?: ""
            val url = map?.get("url")?.toString() ?: ""
            val envType = map?.get("envType")?.toString() ?: ""

            if (url.isNotEmpty()) Constant.URL = url
            if (envType.isNotEmpty()) {
                Constant.ENV_TYPE = envType
                SharedPreferencesUtil.putString("env_type", envType)
            }

            // CHANNEL_CODE is looked up from the raw channel name, while the detector gets
            // RouterUtils.resolveCloudChannel's result, so the two can refer to different entries.
            // For example, an entry "a#x#y" with currentChannel "a" sets CHANNEL_CODE to "x".
            if (currentChannel.isNotEmpty()) {
                Constant.CHANNEL_NAME = currentChannel
                SharedPreferencesUtil.putString("channelName", currentChannel)
                val detector = ChannelDetector.getInstance()
                val codeFromName = lookupChannel(currentChannel).first
                if (!codeFromName.isNullOrEmpty()) {
                    Constant.CHANNEL_CODE = codeFromName
                }

                val resolvedChannel = RouterUtils.resolveCloudChannel(currentChannel)
                val (resolvedItem, resolvedPayType) = lookupChannel(resolvedChannel)
                detector.setCurrentChannel(resolvedChannel)
                detector.setCurrentChannelItem(resolvedItem)
                detector.setCurrentChannelPayType(resolvedPayType)

                // Uses reflection to set the item field on the object returned by DrRuntime.get(),
                // but only when that class is loadable. A missing class is logged at debug level.
                // Other reflection errors are caught here, so they never reach the outer toast
                // handler.
                try {
                    val runtimeClazz = Class.forName("com.prisazo.drpaykit.net.DrRuntime")
                    val runtimeInstance = runtimeClazz.getMethod("get").invoke(null)
                    if (runtimeInstance != null) {
                        if (!resolvedItem.isNullOrEmpty()) {
                            runtimeInstance.javaClass.getField("item").set(runtimeInstance, resolvedItem)
                            Log.d(TAG, "handleDeviceInfo: DrPayConfig.item 更新为 $resolvedItem")
                        } else {
                            Log.w(TAG, "handleDeviceInfo: DrRuntime.get()=null，跳过DrPayConfig.item更新")
                        }
                    } else {
                        Log.w(TAG, "handleDeviceInfo: DrRuntime.get()=null，跳过DrPayConfig.item更新")
                    }
                } catch (e: ClassNotFoundException) {
                    Log.d(TAG, "handleDeviceInfo: DrRuntime类未找到（非pay-kit运行环境），跳过item更新")
                } catch (e: Exception) {
                    Log.w(TAG, "handleDeviceInfo: 反射更新DrPayConfig.item失败: ${e.message}")
                }
            }

            DeviceManager.saveDeviceId(devid)
            if (project.isNotEmpty()) Constant.PROJECT = project
            if (devUid.isNotEmpty()) {
                SharedPreferencesUtil.putString("devUid", devUid)
            } else {
                ApiManager.getInstance().getDevUid()
            }
            if (province.isNotEmpty()) SharedPreferencesUtil.putString("provinceCode", province)

            Log.d(TAG, "收到设备信息: channelCode=${Constant.CHANNEL_CODE}, devid=$devid, project=$project, devUid=$devUid, province=$province, currentChannel=$currentChannel, url=$url, envType=$envType")
            // Runs after CHANNEL_NAME has been updated, so the gate checks the channel that just
            // arrived.
            maybeTriggerSessionLoginGate()
        } catch (e: Exception) {
            // Any failure above is reported as a toast on the UI thread. Assignments made before
            // the failure stay in place.
            activity.runOnUiThread {
                ToastUtils.showToast("当前渠道获取异常,异常信息:${e.message}")
            }
        }
    }

    /**
     * 查找渠道配置
     * @param channelName 渠道名称
     * @return Pair(item, payType)，未找到返回 Pair(null, null)
     */
    private fun lookupChannel(channelName: String?): Pair<String?, String?> {
        // Entries have the form name#item#payType. The first entry whose first part matches and
        // that has at least three parts wins. With "foo" and the entry "foo#101#ali" the result is
        // ("101", "ali"). An entry "foo#101" is skipped.
        val channels = ChannelDetector.getAllSupportedChannels()
        for (s in channels) {
            val parts = s.split("#")
            if (parts[0] == channelName && parts.size >= 3) {
                return Pair(parts[1], parts[2])
            }
        }
        return Pair(null, null)
    }

    /**
     * Runs only for special-login channels with an empty memberId. The flag is set before
     * dispatching, so a dispatch that throws is not retried. When a member is already logged in,
     * the flag stays false, so a later device-info message can still fire the gate.
     */
    private fun maybeTriggerSessionLoginGate() {
        if (sessionLoginGateTriggered) return
        if (!RouterUtils.isSpecialLoginChannel(Constant.CHANNEL_NAME)) return

        val hasLogin = ApiManager.getInstance().memberId.isNotEmpty()
        if (hasLogin) {
            Log.d(TAG, "maybeTriggerSessionLoginGate: 云端已有登录态(memberId非空)，跳过")
            return
        }

        sessionLoginGateTriggered = true
        Log.d(TAG, "maybeTriggerSessionLoginGate: 云端未登录，触发${Constant.CHANNEL_NAME} SDK登录转发")
        try {
            RouterUtils.dispatcherRouterWithChannel(
                Constant.CHANNEL_NAME, "router/login", "{\"loginType\":\"Third\"}", null
            )
        } catch (e: Exception) {
            Log.e(TAG, "maybeTriggerSessionLoginGate: 登录转发异常: ${e.message}")
        }
    }

    /**
     * In cloud mode the URL is rebuilt before loading so the page gets the current channel
     * parameters. The storage wait applies in every mode.
     */
    fun onDeviceInfoReady() {
        if (Constant.IS_CLOUD) {
            rebuildCloudUrl()

            activity.onCloudDeviceInfoReady()
        }

        loadWebViewUrlAfterStorageReady()
    }

    /**
     * Polls on mainHandler. Round 0 checks at once, and each further round runs 200 ms later. Once
     * round reaches 10, the page is loaded even if storage is not ready. A null storage util
     * counts as not ready. Polling stops silently once the activity is finishing or destroyed.
     */
    private fun loadWebViewUrlAfterStorageReady(round: Int = 0) {
        if (activity.isFinishing || activity.isDestroyed) return
        val storageReady = cloudLocalStorageUtil?.isStorageReady() ?: false
        val hasPendingJob = waitingLocalStorageClear || waitingLocalStorageInject
        if (hasPendingJob && !storageReady) {
            if (round >= LOCALSTORAGE_READY_WAIT_ROUNDS) {
                Log.w(
                    TAG,
                    "等待storageReady超时(${LOCALSTORAGE_READY_WAIT_ROUNDS * LOCALSTORAGE_READY_WAIT_INTERVAL_MS}ms, " +
                        "clear=$waitingLocalStorageClear, inject=$waitingLocalStorageInject)，强制加载H5"
                )
            } else {
                mainHandler.postDelayed({ loadWebViewUrlAfterStorageReady(round + 1) }, LOCALSTORAGE_READY_WAIT_INTERVAL_MS)
                return
            }
        }

        // The flags are cleared so that a later call loads the page without waiting again.
        waitingLocalStorageClear = false
        waitingLocalStorageInject = false
        activity.loadWebViewUrlPublic()
    }

    private fun rebuildCloudUrl() {
        try {
            // Drops any existing query and builds a new one. For example, "base/page?a=1" with
            // code 7, env "prod" and name "c" becomes
            // "base/page?v=<millis>&item=7&env_type=prod&channel=c". The channel parameter is left
            // out when the name is empty.
            val base = Constant.URL.substringBefore("?")
            val channelParam = if (Constant.CHANNEL_NAME.isNotEmpty()) "&channel=${Constant.CHANNEL_NAME}" else ""
            Constant.URL = "$base?v=${System.currentTimeMillis()}&item=${Constant.CHANNEL_CODE}&env_type=${Constant.ENV_TYPE}$channelParam"
        } catch (e: Exception) {
            Log.e(TAG, "rebuildCloudUrl异常: ${e.message}")
        }
    }

    fun interceptHomeBackPressed(): Boolean = Constant.IS_CLOUD

    /**
     * In cloud mode the back press is passed to the page through triggerCocosExit instead of
     * finishing the activity. Returning true marks the event as consumed.
     */
    fun handleBackPressed(): Boolean {
        if (!Constant.IS_CLOUD) return false
        triggerCocosExit()
        return true
    }

    fun performExit(): Boolean {
        if (!Constant.IS_CLOUD) return false
        performCloudExit()
        return true
    }

    private fun triggerCocosExit() {
        if (isExiting) {
            Log.d(TAG, "退出流程已在进行中，跳过")
            return
        }
        // The page receives a success JsResponse with empty data on "system/onBackPressed".
        val response = JsResponse("success", "{}")
        val data = GsonUtils.toJson(response)
        activity.callJs("system/onBackPressed", data)
    }

    /**
     * Sets isExiting before anything else so repeated exit requests are ignored. The finish call
     * is delayed 200 ms after sendExitDone and checks the activity state again, because the
     * activity may have finished in the meantime.
     */
    fun performCloudExit() {
        if (activity.isFinishing || activity.isDestroyed) return
        isExiting = true
        CloudBridge.sendExitDone(activity, Constant.CHANNEL_CODE)
        mainHandler.postDelayed({
            if (!activity.isFinishing && !activity.isDestroyed) {
                activity.finish()
            }
        }, 200L)
    }

    /**
     * If the sync fails, nothing is injected and no login sync is sent. The bridge receives the
     * raw event data, not the normalised JSON that goes into storage.
     */
    fun handleLoginEvent(data: String) {
        if (!Constant.IS_CLOUD) return

        val standardJson = syncMemberInfoFromGameEvent(data)
        if (standardJson == null) {
            Log.w(TAG, "handleLoginEvent: syncMemberInfoFromGameEvent失败，跳过cloudLoggedIn置位与注入")
            return
        }
        Log.d(TAG, "handleLoginEvent: sync后 memberId=${ApiManager.getInstance().memberId}, memberInfo.uid=${MemberInfoManager.getInstance().memberInfo.uid}")

        LocalStorageInjectUtil.cloudLoggedIn = true
        if (cloudLocalStorageUtil == null) cloudLocalStorageUtil = LocalStorageInjectUtil(activity)
        cloudLocalStorageUtil?.injectLoginInfoToLocalStorage(standardJson)
        Log.d(TAG, "handleLoginEvent: cloudLoggedIn=true，已注入localStorage(标准格式)")
        CloudBridge.sendLoginSync(Constant.CHANNEL_CODE, data)
    }

    /**
     * 从 GameEvent 的 data 字段（MemberInfo JSON）同步用户信息
     * @return 成功返回标准格式 memberJsonData() JSON；失败返回 null
     */
    private fun syncMemberInfoFromGameEvent(data: String): String? {
        // Returns null with no state changed when data is empty or memberId is missing. Enrichment
        // runs before the member is stored, so SP and cloud_member_info get the merged fields.
        if (data.isEmpty()) {
            Log.w(TAG, "syncMemberInfoFromGameEvent: data为空，跳过")
            return null
        }
        try {
            val memberInfo = GsonUtils.fromJson(data, MemberInfo::class.java)
            if (memberInfo == null || memberInfo.memberId.isNullOrEmpty()) {
                Log.w(TAG, "syncMemberInfoFromGameEvent: memberId为空，跳过: $data")
                return null
            }
            enrichMemberInfoFromExtraParams(memberInfo, data)
            MemberInfoManager.getInstance().memberInfo = memberInfo
            CloudRequestHandler.syncUserInfoFromMemberInfo(memberInfo)
            val standardJson = memberInfo.memberJsonData()
            MemberInfoManager.getInstance().saveMemberInfoToSP(standardJson)
            SharedPreferencesUtil.putString("cloud_member_info", standardJson)
            return standardJson
        } catch (e: Exception) {
            Log.e(TAG, "syncMemberInfoFromGameEvent: 解析失败: ${e.message}", e)
            return null
        }
    }

    /**
     * optString returns the nested value as text, so extraParams can be either a JSON string or an
     * object. Only keys that are present override member fields. A uid that is not numeric becomes
     * 0. If parsing throws partway, the fields already set stay set.
     */
    private fun enrichMemberInfoFromExtraParams(memberInfo: MemberInfo, gameEventData: String) {
        try {
            val gameEventJson = JSONObject(gameEventData)
            val extraParamsStr = gameEventJson.optString("extraParams", "")
            if (extraParamsStr.isEmpty()) return
            val extraParams = JSONObject(extraParamsStr)
            if (extraParams.has("isBindPhone")) memberInfo.setBindPhone(extraParams.optBoolean("isBindPhone"))
            if (extraParams.has("isBindWX")) memberInfo.setBindWX(extraParams.optBoolean("isBindWX"))
            if (extraParams.has("phone")) memberInfo.setPhone(extraParams.optString("phone"))
            if (extraParams.has("uid")) memberInfo.setUid(extraParams.optLong("uid", 0L))
            if (extraParams.has("loginType")) memberInfo.setLoginType(extraParams.optString("loginType"))
        } catch (e: Exception) {
            Log.w(TAG, "enrichMemberInfoFromExtraParams: 提取extraParams失败: ${e.message}")
        }
    }

    /**
     * Does the same parse, enrich and store steps as the game-event path, but reads the bridge's
     * memberInfo field. It does not send a login sync back. The page is told with the original
     * memberInfoJson, not the normalised JSON.
     */
    fun handleCloudLoginSync(msg: CloudMessage) {
        val map: Map<String, Any?>? = try {
            gson.fromJson(msg.data, Map::class.java) as? Map<String, Any?>
        } catch (e: Exception) {
            Log.e(TAG, "handleCloudLoginSync: data解析失败: ${e.message}")
            null
        }
        if (map == null) return
        val memberInfoJson = map["memberInfo"]?.toString() ?: ""
        if (memberInfoJson.isEmpty()) {
            Log.w(TAG, "handleCloudLoginSync: memberInfo为空，跳过")
            return
        }

        try {
            val memberInfo = GsonUtils.fromJson(memberInfoJson, MemberInfo::class.java)
            if (memberInfo == null || memberInfo.memberId.isNullOrEmpty()) {
                Log.w(TAG, "handleCloudLoginSync: memberId为空，跳过")
                return
            }
            enrichMemberInfoFromExtraParams(memberInfo, memberInfoJson)
            MemberInfoManager.getInstance().memberInfo = memberInfo
            CloudRequestHandler.syncUserInfoFromMemberInfo(memberInfo)
            val standardJson = memberInfo.memberJsonData()
            MemberInfoManager.getInstance().saveMemberInfoToSP(standardJson)
            SharedPreferencesUtil.putString("cloud_member_info", standardJson)

            LocalStorageInjectUtil.cloudLoggedIn = true
            if (cloudLocalStorageUtil == null) cloudLocalStorageUtil = LocalStorageInjectUtil(activity)
            cloudLocalStorageUtil?.injectLoginInfoToLocalStorage(standardJson)
            Log.d(TAG, "handleCloudLoginSync: cloudLoggedIn=true，已注入localStorage(标准格式)")

            // Before the page bridge is ready, the JSON is queued for onWebBridgeReady instead of
            // calling into the page.
            if (isWebBridgeReady) {
                notifyH5LoginInfo(memberInfoJson)
            } else {
                pendingCloudLoginSync = memberInfoJson
                Log.d(TAG, "handleCloudLoginSync: H5桥未ready，暂存memberInfo待发送")
            }
        } catch (e: Exception) {
            Log.e(TAG, "handleCloudLoginSync: 处理异常: ${e.message}", e)
        }
    }

    /**
     * Marks the bridge ready and delivers any queued login. Syncs that arrive later are sent
     * straight to the page.
     */
    fun onWebBridgeReady() {
        isWebBridgeReady = true
        val cached = pendingCloudLoginSync
        if (cached != null) {
            notifyH5LoginInfo(cached)
            pendingCloudLoginSync = null
        }
    }

    /**
     * cloudLoggedIn is cleared before the try block, so it stays false even if a later step
     * throws. Resetting payRequestInFlight lets a new pay request go out after logout. A failing
     * analytics logout is ignored so the remaining cleanup still runs.
     */
    private fun handleCloudLogoutSync() {
        Log.d(TAG, "handleCloudLogoutSync: 收到启动端退出登录同步，执行云端退出登录")
        LocalStorageInjectUtil.cloudLoggedIn = false
        try {
            MemberInfoManager.getInstance().resetMemberInfo()
            SharedPreferencesUtil.putString("cloud_member_info", "")
            CloudBridge.payRequestInFlight = false
            runCatching { AppUMeng.getInstance().logout() }
            ApiManager.getInstance().init(activity, Constant.PROJECT)
            if (cloudLocalStorageUtil == null) {
                cloudLocalStorageUtil = LocalStorageInjectUtil(activity)
            }
            cloudLocalStorageUtil?.clearLoginInfoFromLocalStorage()
            Log.d(TAG, "handleCloudLogoutSync: 已清除云端用户信息+localStorage+payRequestInFlight")
        } catch (e: Exception) {
            Log.e(TAG, "handleCloudLogoutSync: 清除异常: ${e.message}", e)
        }
    }

    private fun notifyH5LoginInfo(memberInfoJson: String) {
        // The page receives a GameEvent with code 1 wrapping the member JSON on
        // "system/LoginInfo".
        val gameEvent = GameEvent(1, memberInfoJson)
        val data = GsonUtils.toJson(gameEvent)
        activity.callJs("system/LoginInfo", data)
        Log.d(TAG, "notifyH5LoginInfo: 已通知H5登录信息")
    }

    /**
     * Returns false so the caller can use its own path when not in cloud mode or when the channel
     * does not forward payments. A missing device-info state only logs a warning. While a request
     * is in flight, the stored pending-pay keys are cleared and nothing is sent. Within this class
     * only handleCloudLogoutSync clears the in-flight flag.
     */
    fun handleNextToPay(gameId: String, useWallet: Int, payAllParam: String): Boolean {
        if (!Constant.IS_CLOUD || !RouterUtils.isPayForwardChannel(Constant.CHANNEL_NAME)) return false

        if (!CloudBridge.isDeviceInfoReady) {
            Log.w(TAG, "nextToPay: 设备信息未就绪，仍转发支付请求(启动端渠道以自身为准)")
        }

        if (CloudBridge.payRequestInFlight) {
            Log.d(TAG, "nextToPay: PAY_REQUEST已在发送中，跳过重复请求")
            SharedPreferencesUtil.putString("need_pay_game_id", "")
            SharedPreferencesUtil.putInt("use_wallet", 0)
            SharedPreferencesUtil.putString("pay_all_param", "")
            return true
        }

        CloudBridge.payRequestInFlight = true

        val payData = GsonUtils.toJson(mapOf(
            "channelCode" to Constant.CHANNEL_CODE,
            "channelName" to Constant.CHANNEL_NAME,
            "params" to payAllParam
        ))
        val request = CloudMessage(type = "pay_request", data = payData)
        // The response's gameEvent field holds GameEvent JSON, which is reposted on the default
        // EventBus. Parse errors are only logged.
        CloudBridge.request(request) { response ->
            try {
                @Suppress("UNCHECKED_CAST")
                val responseMap = GsonUtils.fromJson(response.data, Map::class.java) as? Map<String, Any?>
                val gameEventJson = responseMap?.get("gameEvent")?.toString() ?: ""
                val gameEvent = GsonUtils.fromJson(gameEventJson, GameEvent::class.java)
                if (gameEvent != null) EventBus.getDefault().post(gameEvent)
            } catch (e: Exception) {
                Log.e(TAG, "nextToPay: 解析支付响应GameEvent失败: ${e.message}")
            }
        }

        // The stored pending-pay keys are cleared once the request has been handed to the bridge,
        // so the same pay is not started again from SP.
        SharedPreferencesUtil.putString("need_pay_game_id", "")
        SharedPreferencesUtil.putInt("use_wallet", 0)
        SharedPreferencesUtil.putString("pay_all_param", "")
        return true
    }

    /**
     * Delays the action 1500 ms on cloud channels that are not special-login channels. Otherwise
     * it runs at once. For example, if a second call comes 1000 ms after the first, the first is
     * cancelled and the second runs 1500 ms after its own call.
     */
    fun scheduleNextToPay(action: () -> Unit) {
        if (Constant.IS_CLOUD && !RouterUtils.isSpecialLoginChannel(Constant.CHANNEL_NAME)) {
            Log.d(TAG, "scheduleNextToPay: 延迟${NEXT_TO_PAY_DELAY_MS}ms发起支付，等待LOGIN_SYNC送达启动端")
            // Only an earlier pending pay is cancelled, so only the latest action runs. Other
            // runnables on mainHandler are kept.
            pendingPayRunnable?.let { mainHandler.removeCallbacks(it) }
            val payRunnable = Runnable { action() }
            pendingPayRunnable = payRunnable
            mainHandler.postDelayed(payRunnable, NEXT_TO_PAY_DELAY_MS)
        } else {
            action()
        }
    }

    /**
     * The storage util is destroyed and exitGameAction runs in every mode. In cloud mode the
     * bridge is then disconnected and reset, and the process is killed, so any code after this
     * call in the caller should not be relied on.
     */
    fun onDestroy(exitGameAction: () -> Unit) {
        if (Constant.IS_CLOUD && RouterUtils.isReLoginRequiredChannel(Constant.CHANNEL_NAME)) {
            Log.d(TAG, "onDestroy: ${Constant.CHANNEL_NAME}渠道退出，清空用户信息强制重新登录")
            MemberInfoManager.getInstance().resetMemberInfo()
            SharedPreferencesUtil.putString("cloud_member_info", "")
        }
        cloudLocalStorageUtil?.destroy()
        cloudLocalStorageUtil = null
        exitGameAction()

        if (!Constant.IS_CLOUD) return
        CloudBridge.disconnect(activity)
        CloudBridge.reset()
        Process.killProcess(Process.myPid())
        exitProcess(0)
    }

    fun notifyLocalPay() {}
}

/*
 * Model_router handles the JSON-string calls that H5 sends over the WebView bridge. Each entry
 * reads fields with JsonTool and takes the top activity from AppActivityManager. It then starts a
 * native screen, calls ApiManager, or sends a CloudMessage through CloudBridge. In cloud mode
 * (Constant.IS_CLOUD, current activity not a SuperCloudActivity), login and pay are forwarded, and
 * the response's gameEvent field is decoded and posted on EventBus. pay and login share state: a
 * pay made without a member id stores need_pay_game_id, use_wallet and pay_all_param in
 * SharedPreferences before calling login, while a forwarded pay clears those keys and sets
 * CloudBridge.payRequestInFlight.
 */
package com.prisazo.huyingpai.core.module

import android.app.Activity
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.util.Log
import com.prisazo.base.utils.FunctionDebouncer
import com.prisazo.game.utils.GsonUtils
import com.prisazo.base.utils.JsonTool
import com.prisazo.base.utils.StatisticsReport
import com.prisazo.core.AppConstants
import com.prisazo.core.utils.ThreadManager
import com.prisazo.game.event.GameEvent
import com.prisazo.game.manager.ApiManager
import com.prisazo.game.utils.SharedPreferencesUtil
import com.prisazo.huyingpai.core.RouterUtils
import com.prisazo.huyingpai.core.bean.CloudMessage
import com.prisazo.huyingpai.core.bean.JsResponse
import com.prisazo.huyingpai.core.constant.Constant
import com.prisazo.huyingpai.core.manager.AppActivityManager
import com.prisazo.huyingpai.core.manager.CloudBridge
import com.prisazo.huyingpai.core.view.activity.MobileContainerActivity
import com.prisazo.huyingpai.core.view.activity.SuperCloudActivity
import com.prisazo.huyingpai.core.view.webview.WVJBWebViewClient
import org.greenrobot.eventbus.EventBus

/**
 * H5/WebView 路由模块。
 *
 * 当前对外暴露的几类入口：
 * - navigateTo：在原生容器里加一层 H5 页面
 * - navigateBack：关闭当前原生容器页
 * - login：打开登录页或转发到云端登录
 * - logger：把埋点原样转发给原生统计系统
 * - jumpToWeb：从原生打开外链
 * - pay：触发原生支付
 * - cancelPrivacy：本地清理缓存并在延迟后重启
 */
class Model_router {
    private val debouncer = FunctionDebouncer()

    /**
     * 供 H5 调起“打开二级页面”的原生入口。
     */
    fun navigateTo(params: String?, callback: WVJBWebViewClient.WVJBResponseCallback) {
        // A missing or empty url returns before any callback, so the H5 side gets no reply at all.
        val url = JsonTool(params).key("url").stringValue()
        if (url.isNullOrEmpty()) return

        startContainerActivity(url)
        // Success is reported even if startContainerActivity found no top activity and started
        // nothing.
        callback.callback(JsResponse("success", "{'eventChannel':{}}"))
    }

    /**
     * 关闭当前最上层原生容器页。
     */
    fun navigateBack(params: String?, callback: WVJBWebViewClient.WVJBResponseCallback) {
        val json = JsonTool(params)

        // params are not read; whichever activity AppActivityManager reports on top is finished,
        // and success is sent right after finishActivity returns.
        AppActivityManager.finishActivity(AppActivityManager.getTopActivity()!!)
        callback.callback(
            JsResponse(
                "success",
                "{'msg':'调用成功'}"
            )
        )
    }

    /**
     * 供 H5 或其他模块调用的登录入口。
     *
     * 当前策略：
     * - 如果 `IS_CLOUD=1` 且是特殊登录渠道（且不在 SuperCloudActivity、不是华为 H5 登录），
     *   就不直接在本地拉起登录页，而是把登录请求转发给启动端处理。
     * - 其他情况则在本地直接打开登录页。
     */
    fun login(params: String?, callback: WVJBWebViewClient.WVJBResponseCallback?) {
        // Both branches below need an activity, one for the SuperCloudActivity check and one for
        // openLoginPage. callback is nullable here because pay also calls login.
        val context = AppActivityManager.getTopActivity()
        if (context == null) {
            Log.e("Model_router", "login: context为空，无法打开登录页")
            callback?.callback(JsResponse.getFailedResponse("上下文不可用，无法打开登录页"))
            return
        }

        val isHuaweiChannel = RouterUtils.isHuaweiChannel(Constant.CHANNEL_NAME)
        // This is true only on a Huawei channel whose loginType is anything but "Third", including
        // a missing key, blank params (parsed as "{}") or a parse error. For example,
        // {"loginType":"Third"} gives false, so a Huawei cloud client still forwards the login,
        // while {} gives true and keeps login local.
        val isHuaweiH5Login = isHuaweiChannel && try {
            JsonTool(params?.takeIf { it.isNotBlank() } ?: "{}")
                .key("loginType").stringValue() != "Third"
        } catch (e: Exception) {
            true
        }

        // 特殊登录渠道：登录请求转发至启动端处理。仅 IS_CLOUD=1 进入此分支；
        // 华为平台：若 H5 触发登录（loginType!=Third）则走本地逻辑打开登录页
        if (Constant.IS_CLOUD && RouterUtils.isSpecialLoginChannel(Constant.CHANNEL_NAME) && context !is SuperCloudActivity && !isHuaweiH5Login) {
            // 设备信息未就绪时拒绝发送
            if (!CloudBridge.isDeviceInfoReady) {
                // Unlike pay, login refuses to forward without device info and answers with a
                // failure.
                Log.w("Model_router", "设备信息未就绪，无法发送登录请求")
                callback?.callback(JsResponse.getFailedResponse("设备信息未就绪，请稍后重试"))
                return
            }

            Log.d("Model_router", "云化端发起登录请求: channelName=${Constant.CHANNEL_NAME}, params=$params")

            // data is a JSON string of a map, and null params are sent as an empty string.
            val message = CloudMessage(
                type = "login_request",
                data = GsonUtils.toJson(
                    mapOf(
                        "channelCode" to Constant.CHANNEL_CODE,
                        "channelName" to Constant.CHANNEL_NAME,
                        "params" to (params ?: "")
                    )
                )
            )

            // The H5 callback is answered with "request sent" before this response arrives. The
            // login outcome reaches the app only through the GameEvent posted on EventBus.
            CloudBridge.request(message) { response ->
                Log.d("Model_router", "收到登录响应: ${response.data}")
                try {
                    // 响应中 gameEvent 字段为 GameEvent JSON
                    val map = GsonUtils.fromJson(response.data, Map::class.java)
                    // A missing gameEvent field becomes an empty string. Any parse or post failure
                    // is caught and only logged.
                    val gameEventJson = map?.get("gameEvent")?.toString() ?: ""
                    val gameEvent = GsonUtils.fromJson(gameEventJson, GameEvent::class.java)
                    EventBus.getDefault().post(gameEvent)
                } catch (e: Exception) {
                    Log.e("Model_router", "解析登录响应GameEvent失败: ${e.message}")
                }
            }

            // 立即返回，登录结果异步处理
            callback?.callback(JsResponse("success", "{'msg':'登录请求已发送'}"))
            // Returning here keeps the local login page from also opening in the cloud case.
            return
        }

        // 使用SDK登录：params 可携带 loginUrl、loginType，空参数时传 "{}"。
        val loginParams = if (params.isNullOrEmpty()) "{}" else params
        val loginObj = JsonTool(loginParams)
        // loginUrl and loginType are used only in the log line; the whole JSON string goes to
        // openLoginPage.
        val loginUrl = loginObj.key("loginUrl").stringValue()
        val loginType = loginObj.key("loginType").stringValue()
        
        Log.d("Model_router", "调用openLoginPage: channelCode=${Constant.CHANNEL_CODE}, loginUrl=${loginUrl}, loginType=${loginType}, params=$loginParams")
        
        // On success no callback is sent. The callback is used only when both the parameterised
        // call and the no-argument fallback throw.
        try {
            ApiManager.getInstance().openLoginPage(context, loginParams)
        } catch (e: Exception) {
            Log.e("Model_router", "openLoginPage异常: ${e.message}", e)
            // 兜底：尝试调用无参版本
            try {
                ApiManager.getInstance().openLoginPage(context)
                Log.d("Model_router", "openLoginPage兜底成功")
            } catch (e2: Exception) {
                Log.e("Model_router", "openLoginPage兜底也失败: ${e2.message}", e2)
                callback?.callback(JsResponse.getFailedResponse("登录页打开失败"))
            }
        }
    }

    /**
     * 供 H5 触发支付的原生入口。
     *
     * params 中最关键的是：
     * - gameId：告诉 SDK 当前要购买哪一项
     * - useWallet：是否抵扣钱包等附加语义
     *
     * 云化端的支付转发渠道把支付请求转发给启动端；其他情况未登录先走登录，已登录调用 ApiManager.pay。
     */
    fun pay(params: String?, callback: WVJBWebViewClient.WVJBResponseCallback?) {
        // Null params return silently without calling the callback.
        if (params == null) return
        val context = AppActivityManager.getTopActivity()
        if (context == null) {
            Log.e("Model_router", "pay: context为空")
            return
        }

        Log.d("Model_router", "pay: 被调用, memberId=${ApiManager.getInstance().getMemberId()}, IS_CLOUD=${Constant.IS_CLOUD}, CHANNEL_NAME=${Constant.CHANNEL_NAME}, isPayForward=${RouterUtils.isPayForwardChannel(Constant.CHANNEL_NAME)}, context=${context.javaClass.simpleName}")

        // 仅 IS_CLOUD=1 且为支付转发渠道、且不在 SuperCloudActivity 时进支付转发
        if (Constant.IS_CLOUD && RouterUtils.isPayForwardChannel(Constant.CHANNEL_NAME) && context !is SuperCloudActivity) {
            // 未登录（非特殊登录渠道）→ 走H5登录流程，保存支付参数
            val needLoginFirst = !RouterUtils.isSpecialLoginChannel(Constant.CHANNEL_NAME) &&
                    ApiManager.getInstance().getMemberId().isEmpty()
            // In cloud mode, a missing member id on a non-special-login channel stores gameId,
            // useWallet (default 0) and the raw params. It then hands off to login with the same
            // params and callback. Resetting payRequestInFlight keeps the in-flight guard below
            // from skipping the next pay call.
            if (needLoginFirst) {
                val json = JsonTool(params)
                val gameId = json.key("gameId").stringValue()
                val useWallet = json.key("useWallet").intValue(0)
                SharedPreferencesUtil.putString("need_pay_game_id", gameId)
                SharedPreferencesUtil.putInt("use_wallet", useWallet)
                SharedPreferencesUtil.putString("pay_all_param", params)
                // 清除inFlight标记
                CloudBridge.payRequestInFlight = false
                Log.d("Model_router", "云端未登录，先走H5登录再支付: gameId=$gameId, channelName=${Constant.CHANNEL_NAME}")
                // login receives the pay params, so on Huawei their loginType, usually absent,
                // decides between local login and forwarding.
                login(params, callback)
                return
            }

            // 设备信息未就绪时：仍允许转发支付请求
            if (!CloudBridge.isDeviceInfoReady) {
                // Missing device info is only logged here; the request is still sent.
                Log.w("Model_router", "pay: 设备信息未就绪，仍转发支付请求(启动端渠道以自身为准)")
            }

            // 去重防护：同一时间只允许一个 PAY_REQUEST 在飞行，防止同一支付指令执行多次。
            if (CloudBridge.payRequestInFlight) {
                Log.d("Model_router", "pay: PAY_REQUEST已在发送中，跳过重复请求")
                callback?.callback(JsResponse("success", "{'msg':'支付请求已处理'}"))
                return
            }
            // The flag is set before sending, so a repeat call during the delay is also treated as
            // a duplicate.
            CloudBridge.payRequestInFlight = true

            // 清除登录流程可能留下的残留支付参数
            SharedPreferencesUtil.putString("need_pay_game_id", "")
            // These blank values replace anything the login-first path stored earlier.
            SharedPreferencesUtil.putInt("use_wallet", 0)
            SharedPreferencesUtil.putString("pay_all_param", "")

            Log.d("Model_router", "云化端发起支付请求: channelName=${Constant.CHANNEL_NAME}, params=$params")

            val message = CloudMessage(
                type = "pay_request",
                data = GsonUtils.toJson(
                    mapOf(
                        "channelCode" to Constant.CHANNEL_CODE,
                        "channelName" to Constant.CHANNEL_NAME,
                        "params" to params
                    )
                )
            )

            // 延迟发送：等待LOGIN_SYNC送达启动端后再发PAY_REQUEST。
            fun sendPayRequest() {
                // This local function captures message, so the delayed and immediate paths send
                // the same request.
                CloudBridge.request(message) { response ->
                    Log.d("Model_router", "收到支付响应: ${response.data}")
                    try {
                        val map = GsonUtils.fromJson(response.data, Map::class.java)
                        val gameEventJson = map?.get("gameEvent")?.toString() ?: ""
                        val gameEvent = GsonUtils.fromJson(gameEventJson, GameEvent::class.java)
                        EventBus.getDefault().post(gameEvent)
                    } catch (e: Exception) {
                        Log.e("Model_router", "解析支付响应GameEvent失败: ${e.message}")
                    }
                }
            }

            val delay = CloudBridge.payRequestDelayMs
            // With payRequestDelayMs = 500, the request goes out on the main looper 500 ms later,
            // while the H5 callback below fires at once. A value of 0 or less sends synchronously.
            if (delay > 0) {
                Log.d("Model_router", "延迟${delay}ms发送PAY_REQUEST，等待LOGIN_SYNC送达启动端")
                Handler(Looper.getMainLooper()).postDelayed({ sendPayRequest() }, delay)
            } else {
                sendPayRequest()
            }

            callback?.callback(JsResponse("success", "{'msg':'支付请求已发送'}"))
            return
        }

        // Non-cloud path: fields are parsed the same way as in the cloud branch.
        val json = JsonTool(params)
        val gameId = json.key("gameId").stringValue()
        val useWallet = json.key("useWallet").intValue(0)

        // 未登录则走登录流程后再支付
        if (ApiManager.getInstance().getMemberId().isEmpty()) {
            // The three keys and the login hand-off mirror the cloud login-first path, except that
            // no in-flight flag is involved.
            Log.d("Model_router", "pay: memberId为空，转登录流程, gameId=$gameId")
            SharedPreferencesUtil.putString("need_pay_game_id", gameId)
            SharedPreferencesUtil.putInt("use_wallet", useWallet)
            SharedPreferencesUtil.putString("pay_all_param", params)
            login(params, callback)
            return
        }

        Log.d("Model_router", "pay: memberId非空，调ApiManager.pay, gameId=$gameId")
        val payParams = params
        // The full params string is passed along with the parsed fields. No callback is sent on
        // this path.
        ApiManager.getInstance().pay(context, gameId, useWallet, payParams)
    }

    /**
     * 供 H5 触发原生埋点的入口。
     *
     * 当前实现只是把前端传来的字符串转发给 StatisticsReport。
     */
    fun logger(params: String?, callback: WVJBWebViewClient.WVJBResponseCallback) {
        Log.d("Model_router", "logger: ${params}")
        // Null params are reported as an empty string, and the callback is never invoked.
        StatisticsReport.report(params ?: "")
    }

    /**
     * 供协议页或设置页调用的“撤销授权并退出”入口。
     *
     * 执行顺序：
     * 1. 云化端（非 SuperCloudActivity）先通过 CloudBridge 向启动端发送撤销授权
     * 2. 再清本地缓存和持久化状态
     * 3. 再在固定延迟后重新启动应用
     * 4. 最后进入退出流程
     */
    fun cancelPrivacy(params: String?, callback: WVJBWebViewClient.WVJBResponseCallback) {
        // 先通知启动端撤销授权，再清本地数据。
        val context = AppActivityManager.getTopActivity()
        // A null top activity also passes the !is check, so the privacy cancel is still forwarded
        // when no activity is known.
        if (Constant.IS_CLOUD && context !is SuperCloudActivity) {
            Log.d("Model_router", "cancelPrivacy: 云化端转发撤销协议授权给启动端, channelCode=${Constant.CHANNEL_CODE}")
            CloudBridge.sendPrivacyCancel(Constant.CHANNEL_CODE)
        }
        if (AppConstants.getApplication() != null) {
            // Deleting cacheDir and filesDir removes everything the app stored there, not just web
            // data.
            AppConstants.getApplication().cacheDir.deleteRecursively()
            AppConstants.getApplication().filesDir.deleteRecursively()
        }
        SharedPreferencesUtil.putBoolean("privacy_show", false)
        // clear() runs after the privacy_show write, so what remains depends on what
        // SharedPreferencesUtil.clear removes.
        SharedPreferencesUtil.clear()

        // The restart waits 1000 ms on the main thread. NEW_TASK is needed because the start comes
        // from the Application context, and CLEAR_TASK drops the old stack. If no launch intent
        // resolves, nothing restarts and exitApp is not called.
        ThreadManager.getInstance().runOnMainThread({
            val intent = AppConstants.getApplication().packageManager
                .getLaunchIntentForPackage(AppConstants.getApplication().packageName)
            if (intent != null) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                AppConstants.getApplication().startActivity(intent)
                AppActivityManager.exitApp()
            }
        }, 1000)
    }
    private fun startContainerActivity(url: String) {
        // With no top activity this returns silently, and navigateTo still reports success.
        val context = AppActivityManager.getTopActivity() ?: return
        val intent = Intent(context, MobileContainerActivity::class.java)
        intent.putExtra("url", url)
        context.startActivity(intent)
    }

    /**
     * 从原生打开外链，使用当前最上层的 Activity。
     */
    fun jumpToWeb(params: String?, callback: WVJBWebViewClient.WVJBResponseCallback) {
        // A missing activity or empty url returns without a callback. Otherwise success is sent
        // after openWeb is called.
        val context = AppActivityManager.getTopActivity() ?: return
        val url = JsonTool(params).key("url").stringValue()
        if (url.isNullOrEmpty()) return

        ApiManager.getInstance().openWeb(context, url)
        callback.callback(JsResponse("success", "{'eventChannel':{}}"))
    }
}

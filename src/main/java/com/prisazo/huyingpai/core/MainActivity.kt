/*
 * Hosts the app's main web/game page and connects it to login, payment and cloud-mode flows. It
 * builds the start URL from the intent and passes login and payment events into the page through
 * viewModel.callJs. Cloud-specific choices go to a CloudActivityHelper built around this activity,
 * and several lifecycle and back-press hooks ask it first. Login starts in onResume; in cloud mode
 * it waits, through pendingLoginApp, until onDeviceInfoReady. Results from other activities go by
 * reflection first to a custom channel delegate, then to a pay delegate, and either is skipped
 * when its class is absent.
 */
package com.prisazo.huyingpai.core

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.TextUtils
import android.text.style.ClickableSpan
import android.util.Log
import android.view.View
import android.webkit.WebChromeClient
import com.prisazo.android.components.report.ReportActionType
import com.prisazo.android.components.report.ReportEvent
import com.prisazo.base.utils.AppUMeng
import com.prisazo.game.utils.GsonUtils
import com.prisazo.base.utils.ReflectionUtils
import com.prisazo.base.utils.StatisticsReport
import com.prisazo.channel.info.ChannelDetector
import com.prisazo.game.constant.GameConstant
import com.prisazo.game.event.GameEvent
import com.prisazo.game.event.PayEvent
import com.prisazo.game.manager.ApiManager
import com.prisazo.game.manager.MemberInfoManager
import com.prisazo.game.utils.LogUtils
import com.prisazo.game.utils.SharedPreferencesUtil
import com.prisazo.huyingpai.R
import com.prisazo.huyingpai.core.constant.Constant
import com.prisazo.huyingpai.core.manager.CloudActivityHelper
import com.prisazo.huyingpai.core.manager.CloudBridge
import com.prisazo.huyingpai.core.manager.DialogManager
import com.prisazo.huyingpai.core.view.activity.BaseMobileActivity
import java.math.BigDecimal
import org.greenrobot.eventbus.Subscribe

/**
 * 主界面Activity
 * 加载H5页面
 */
class MainActivity : BaseMobileActivity() {

    /** cocos 桥是否已就绪 */
    private var cocosBridgeReady = false
    private var gameId: String? = null
    /** 云模式下设备信息未就绪时延迟执行的 loginApp */
    private var pendingLoginApp = false
    /**
     * Intent extra key read in getWebViewUrl; a non-empty value opens the game detail page through
     * a gameDetail query parameter.
     */
    private val EXTRA_GAME_ID = "gameId"
    /** 是否启用启动页遮罩，默认 true */
    override val showSplashScreen: Boolean = true
    /** 是否等待设备信息返回，由 Helper 决定 */
    override val waitForDeviceInfo: Boolean
        get() = cloudHelper.shouldWaitForDeviceInfo()
    /** 云模式相关逻辑的 Helper */
    private val cloudHelper = CloudActivityHelper(this)

    override val layoutResId: Int
        get() = R.layout.activity_container_mobile

    override val containerViewId: Int
        get() = R.id.container

    /**
     * 为WebView提供固定URL
     * 可以根据不同的Activity返回不同的URL
     */
    override fun getWebViewUrl(): String? {
        // 优先使用 Intent 中的 URL
        val intentUrl = intent?.getStringExtra("url")
        // The intent's "url" extra wins when non-empty; otherwise Constant.URL is used.
        val baseUrl = if (!intentUrl.isNullOrEmpty()) intentUrl else Constant.URL
        // 带有 extra 的 gameId 时打开游戏详情页
        val extraGameId = intent?.getStringExtra(EXTRA_GAME_ID)
        return if (!extraGameId.isNullOrEmpty()) {
            // Picks the separator so the query stays well formed: "page?x=1" with gameId 7 gives
            // "page?x=1&gameDetail=7", and "page" gives "page?gameDetail=7".
            if (baseUrl.contains("?")) {
                "$baseUrl&gameDetail=$extraGameId"
            } else {
                "$baseUrl?gameDetail=$extraGameId"
            }
        } else {
            baseUrl
        }
    }

    companion object {
        const val TAG = "MainActivity"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        cloudHelper.init()
        // 电视端启动时取设备 devUid 与登录 ip（云端的 devUid 由 device_info 带来）
        if (!Constant.IS_CLOUD) {
            ApiManager.getInstance().getDevUid()
            ApiManager.getInstance().getIp()
        }
    }

    /**
     * Only the intent is replaced; nothing here reloads the page, so a new url or gameId extra
     * takes effect the next time getWebViewUrl is read, for example through loadWebViewUrlPublic.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // 确保后续 getIntent() 能拿到最新的 Intent
        setIntent(intent)
    }

    /**
     * The helper is told first, then any deferred loginApp runs. The flag is cleared before the
     * call, so a repeated notification does not log in twice.
     */
    fun onDeviceInfoReady() {
        cloudHelper.onDeviceInfoReady()
        // 执行延迟的loginApp请求
        if (pendingLoginApp) {
            pendingLoginApp = false
            LogUtils.d(TAG, "onDeviceInfoReady: 执行延迟的loginApp，当前渠道=${Constant.CHANNEL_NAME}, item=${Constant.CHANNEL_CODE}")
            ApiManager.getInstance().loginApp()
        }
    }

    /**
     * The base-class hooks for load URL, title, progress and raw data do nothing here; the page
     * address comes from getWebViewUrl.
     */
    override fun getWebViewLoadUrl(): String? = null

    override fun setWebViewTitle(title: String) = Unit

    override fun progressChanged(newProgress: Int) = Unit

    override fun loadData(data: String) = Unit

    /**
     * Lets other classes in the module send an API call and its parameters into the page through
     * the view model.
     */
    internal fun callJs(api: String, params: String) {
        viewModel.callJs(api, params)
    }

    // 对外暴露 loadWebViewUrl
    internal fun loadWebViewUrlPublic() {
        loadWebViewUrl()
    }

    // 云模式退出
    fun performCloudExit() {
        cloudHelper.performCloudExit()
    }

    /**
     * A result reaches the pay delegate only when the custom channel delegate did not report it as
     * handled.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 先交给自定义渠道处理，未处理时交给 OTT 支付
        if (!dispatchCustomThirdActivityResult(requestCode, resultCode, data)) {
            dispatchOttPayActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * Loads the delegate singleton by reflection and calls its onActivityResult with primitive int
     * parameter types. The lookup must match the declared signature exactly. A null or non-Boolean
     * return counts as unhandled. A missing class returns false quietly, and any other failure is
     * logged and also returns false.
     */
    private fun dispatchCustomThirdActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
        return try {
            val delegateClass = Class.forName("com.prisazo.channel.CustomThirdDelegate")
            val instance = delegateClass.getMethod("getInstance").invoke(null)
            val handled = delegateClass.getMethod(
                "onActivityResult",
                Activity::class.java,
                Int::class.java,
                Int::class.java,
                Intent::class.java
            ).invoke(instance, this, requestCode, resultCode, data) as? Boolean ?: false
            Log.e(TAG, "custom third onActivityResult, requestCode: $requestCode, resultCode: $resultCode, handled: $handled")
            handled
        } catch (e: Exception) {
            if (e is ClassNotFoundException) {
                false
            } else {
                Log.e(TAG, "dispatchCustomThirdActivityResult failed", e)
                false
            }
        }
    }

    /**
     * Works like the custom dispatch, but looks up onResult with boxed Integer parameter types and
     * ignores its return value. A missing class is skipped without logging.
     */
    private fun dispatchOttPayActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        try {
            val delegateClass = Class.forName("com.brivetor.lib_ott.delegate.OttPayDelegate")
            val instance = delegateClass.getMethod("getInstance").invoke(null)
            delegateClass.getMethod(
                "onResult",
                Activity::class.java,
                Int::class.javaObjectType,
                Int::class.javaObjectType,
                Intent::class.java
            ).invoke(instance, this, requestCode, resultCode, data)
            Log.e(TAG, "ott pay onActivityResult dispatched, requestCode: $requestCode, resultCode: $resultCode")
        } catch (e: Exception) {
            if (e is ClassNotFoundException) {
                // no-op
            } else {
                Log.e(TAG, "dispatchOttPayActivityResult failed", e)
            }
        }

    }

    /**
     * Each GameEvent refreshes the common statistics parameters first. A login event updates the
     * helper, the channel authorization, the page and the analytics login, then schedules any
     * pending payment. Every other event type is forwarded to the page as payment info.
     */
    @Subscribe
    fun updateUserInfo(gameEvent: GameEvent) {
        LogUtils.d(TAG, "onUpdateUserInfo: $gameEvent")

        // 更新统计公共参数
        StatisticsReport.setReportCommon()
        // Parsed only for the userCancelled check below; if parsing yields null, the safe call
        // treats the event as not cancelled.
        val data = GsonUtils.fromJson(gameEvent.data, Map::class.java)
        if (gameEvent.type == GameConstant.TYPE_LOGIN){
            // Only the first 200 characters of the payload are logged, to keep the log line short.
            Log.d(TAG, "updateUserInfo: 收到登录事件, IS_CLOUD=${Constant.IS_CLOUD}, CHANNEL_NAME=${Constant.CHANNEL_NAME}, dataPreview=${gameEvent.data.take(200)}")
            cloudHelper.handleLoginEvent(gameEvent.data)
             // For these two channels the member's userId is passed to ReflectionUtils.authUser,
             // or an empty string when there is no member info.
             if (ChannelDetector.getInstance().isBestv() || ChannelDetector.getInstance().isBj()) {
                 val userId = MemberInfoManager.getInstance().memberInfo?.userId
                 ReflectionUtils.authUser(userId ?: "")
             }
             viewModel.callJs("system/LoginInfo", GsonUtils.toJson(gameEvent))
             // The analytics login is recorded only for a positive uid.
             if(MemberInfoManager.getInstance().memberInfo.uid > 0){
                 AppUMeng.getInstance().loginSuccess(MemberInfoManager.getInstance().memberInfo.uid.toString())
             }

            // 登录成功后安排支付触发
            cloudHelper.scheduleNextToPay { nextToPay() }
        }else{
            // 用户取消支付时不通知 H5
            if (data?.get("userCancelled") == true) {
                // Returning here keeps a cancelled payment from reaching the page as
                // system/PayInfo.
                Log.d(TAG, "updateUserInfo: 用户取消支付，拦截 PayInfo，不通知 H5")
                return
            }
            viewModel.callJs("system/PayInfo", GsonUtils.toJson(gameEvent))
        }

    }


    /**
     * On one channel, an empty pStatus marks a payment start and any other value marks its end,
     * and both go to ReflectionUtils. Elsewhere, only device type "4" with pStatus "1" sends an
     * order report.
     */
    @Subscribe
    fun payInfo(payInfo: PayEvent){
        LogUtils.d(TAG, "payInfo: $payInfo")
        if (ChannelDetector.getInstance().isBestv()) {
            if (TextUtils.isEmpty(payInfo.pStatus)) {
                ReflectionUtils.payStart(
                    payInfo.pName, payInfo.price, payInfo.orderID,
                    payInfo.pType, payInfo.payType, payInfo.pCode
                )
            } else {
                ReflectionUtils.payEnd(
                    payInfo.pName,
                    payInfo.price,
                    payInfo.orderID,
                    payInfo.pType,
                    payInfo.payType,
                    payInfo.pStatus,
                    payInfo.pCode
                )
            }
        } else {
            if (Constant.DEVICE_TYPE == "4" && payInfo.pStatus == "1") {
                // With no price, no order report is sent.
                if (payInfo.price == null) {
                    return
                }
                // 价格转换为分
                val price = payInfo.price.let {
                    // The price string is in main units and is converted to cents: "12.34" becomes
                    // 1234 and an empty string becomes 0. toInt drops any fraction below one cent.
                    if (it.isNotEmpty()) BigDecimal(it).multiply(BigDecimal(100)).toInt() else 0
                }
                StatisticsReport.reportImmediately(
                    ReportEvent(
                        action = ReportActionType.Order.value,
                        payType = payInfo.pCode!!,
                        productName = payInfo.pName!!,
                        orderFee = price.toString()
                    )
                )
            }
        }
    }

    /**
     * 发起待处理的支付请求
     */
    private fun nextToPay() {
        // These three preference keys describe a payment waiting to be made; an empty game id
        // means nothing is pending.
        val needPayGameId = SharedPreferencesUtil.getString("need_pay_game_id")
        val isReg = SharedPreferencesUtil.getInt("use_wallet", 0)
        val payParam = SharedPreferencesUtil.getString("pay_all_param", "")
        
        if (needPayGameId.isNullOrEmpty()) {
            return
        }
        // 交给 Helper 处理
        if (cloudHelper.handleNextToPay(needPayGameId, isReg, payParam)) {
            // When the helper takes over, the stored values are left in place, because only the
            // path below clears them.
            return
        }
        // 正常流拉起支付（主线程确保 UI 稳定）
        cloudHelper.notifyLocalPay()
        // The lambda captures the values read above, so clearing the preferences right after
        // posting does not change what pay receives.
        runOnUiThread { ApiManager.getInstance().pay(this, needPayGameId, isReg, payParam) }
        SharedPreferencesUtil.putString("need_pay_game_id", "")
        SharedPreferencesUtil.putInt("use_wallet", 0)
        SharedPreferencesUtil.putString("pay_all_param", "")
    }

    /**
     * 显示隐私政策和用户协议弹窗
     */
    private fun showPrivacyDialog() {
        // The span positions below are found with indexOf on this text, so both bracketed titles
        // must appear in it exactly as searched.
        val contentText = "感谢您使用本应用，您使用本应用前应当阅读并同意《用户协议》、《隐私政策》。当您点击同意并启动开始使用产品服务时，即表示您已理解并同意该条款内容，该条款将对您产生法律约束力。如您不同意，将无法进入应用。为方便您阅读和理解上述协议,我们将通过下方隐私政策摘要,向您展示我们收集使用您个人信息的类型、目的与范围。\\n\\n设备属性信息(设备型号、硬件序列号、设备MAC地址、操作系统版本、设备设置、唯一移动设备识别码(Android ID)、UUID、必要的移动应用列表信息、软硬件及设备信息)\n        \\n 使用目的: 履行维护网络安全义务、提高使用服务的安全性"
        
        val spannableString = SpannableString(contentText)
        
        // 设置用户协议的点击事件
        val userAgreementSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                ApiManager.getInstance().openWeb(this@MainActivity, Constant.getUserAgreementUrl())
            }
            
            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = resources.getColor(android.R.color.holo_blue_light)
                ds.isUnderlineText = false
            }
        }
        
        // 设置隐私政策的点击事件
        val privacyPolicySpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                ApiManager.getInstance().openWeb(this@MainActivity, Constant.getPrivacyUrl())
            }
            
            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = resources.getColor(android.R.color.holo_blue_light)
                ds.isUnderlineText = false
            }
        }
        
        // 设置用户协议文字样式
        val userAgreementStart = contentText.indexOf("《用户协议》")
        // Each span covers the whole title, brackets included.
        val userAgreementEnd = userAgreementStart + "《用户协议》".length
        spannableString.setSpan(
            userAgreementSpan,
            userAgreementStart,
            userAgreementEnd,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        spannableString.setSpan(
            userAgreementSpan,
            userAgreementStart,
            userAgreementEnd,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        
        // 设置隐私政策文字样式
        val privacyPolicyStart = contentText.indexOf("《隐私政策》")
        val privacyPolicyEnd = privacyPolicyStart + "《隐私政策》".length
        spannableString.setSpan(
            privacyPolicySpan,
            privacyPolicyStart,
            privacyPolicyEnd,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        // Declining closes the activity. Agreeing stores privacy_show as true and leaves the
        // activity open.
        DialogManager.showDialog(this) {
            title = "隐私政策和用户协议"
            content = spannableString
            cancelText = "不同意并退出"
            confirmText = "同意并启动"
            cancelListener = {
                finish()
            }
            confirmListener = {
                SharedPreferencesUtil.putBoolean("privacy_show", true)
            }
        }

    }


    /**
     * Always reports the press as consumed, so the base class never runs its own home-page back
     * handling.
     */
    override fun onHomePageBackPressed(): Boolean {
        // 统一交给 Helper 拦截，不交给父类处理
        cloudHelper.interceptHomeBackPressed()
        return true
    }



    /**
     * The default back behavior runs only when the helper does not consume the press.
     */
    override fun onBackPressed() {
        if (cloudHelper.handleBackPressed()) return
        super.onBackPressed()
    }

    /**
     * 【cocos】覆盖基类：标记 cocos 桥已就绪并通知 Helper。
     */
    override fun bridgeReady() {
        // The base class's bridge setup runs first, then the flag is set and the helper is
        // notified.
        super.bridgeReady()
        cocosBridgeReady = true
        // 通知 Helper
        cloudHelper.onWebBridgeReady()
        LogUtils.d(TAG, "bridgeReady, cocos桥已就绪")
    }

    override fun finishProgress() {
        super.finishProgress()
    }

    /**
     * Runs on every return to the foreground, so loginApp is requested each time unless it is
     * deferred for cloud device info.
     */
    override fun onResume() {
        super.onResume()
        // 云模式下设备信息未就绪时，延迟 loginApp 到设备信息到达后执行
        if (Constant.IS_CLOUD && !CloudBridge.isDeviceInfoReady) {
            pendingLoginApp = true
            LogUtils.d(TAG, "onResume: 云模式DEVICE_INFO未就绪，延迟loginApp至设备信息到达后执行")
        } else {
            ApiManager.getInstance().loginApp()
        }
    }

    /**
     * In cloud mode the helper receives the exit as a callback and decides when to run it;
     * otherwise the exit runs right away.
     */
    override fun onDestroy() {
        super.onDestroy()
        LogUtils.d(TAG, "onDestroy")
        if (Constant.IS_CLOUD) {
            // 委托给 Helper 触发退出回调
            cloudHelper.onDestroy { ApiManager.getInstance().exitGame(this) }
        } else {
            ApiManager.getInstance().exitGame(this)
        }
    }

    override fun onPause() {
        super.onPause()
    }

    fun onCloudDeviceInfoReady() {
    }

    /**
     * Both custom-view callbacks are empty, so a full-screen view requested by the page is never
     * attached or removed here.
     */
    override fun onShowCustomView(view: View?, callback: WebChromeClient.CustomViewCallback?) {
    }

    override fun onHideCustomView() {
    }
}

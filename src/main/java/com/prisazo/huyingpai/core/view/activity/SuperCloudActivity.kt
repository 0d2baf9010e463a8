/*
 * Runs the cloud game screen. It restores a saved member login, starts the SuperCloudManager play
 * session on the LightPlayView, and keeps a loading overlay up until the cloud page reports ready
 * and the first frame is drawn, or until a timeout fires. SDK status codes drive login and logout
 * sync through CloudBridge, and exit codes close the screen. CloudBridge handlers and SDK
 * callbacks set up in onCreate are removed in onDestroy, which also releases the SDK and, unless a
 * privacy restart is under way, ends the process. The back key either asks the cloud to exit or
 * needs a double press.
 */
package com.prisazo.huyingpai.core.view.activity

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Process
import android.util.Log
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.FragmentActivity

import com.prisazo.channel.info.ChannelDetector
import com.prisazo.game.manager.ApiManager
import com.prisazo.game.manager.MemberInfoManager
import com.prisazo.game.manager.UserInfoManager
import com.prisazo.game.user.MemberInfo
import com.prisazo.game.utils.SharedPreferencesUtil
import com.prisazo.huyingpai.R
import com.prisazo.huyingpai.core.RouterUtils
import com.prisazo.huyingpai.core.bean.SuperCloudBean
import com.prisazo.huyingpai.core.constant.Constant
import com.prisazo.huyingpai.core.manager.CloudBridge
import com.prisazo.huyingpai.core.manager.CloudRequestHandler
import com.prisazo.huyingpai.core.manager.SuperCloudManager
import com.prisazo.huyingpai.core.utils.ChannelResultDispatcher
import com.prisazo.huyingpai.core.utils.LocalStorageInjectUtil
import com.google.gson.Gson
import com.draletro.play.api.LightPlayView
import kotlin.system.exitProcess

/**
 * Several flags below are marked Volatile because SDK and bridge callbacks write or read them
 * alongside the main thread.
 */
class SuperCloudActivity : FragmentActivity() {

    companion object {
        private const val TAG = "SuperCloudActivity"
    }

    private lateinit var main: FrameLayout
    private lateinit var lightPlayView: LightPlayView

    /**
     * Inflated on the first showLoading call and reused afterwards; it stays null until then.
     */
    private var loadingOverlay: View? = null

    /**
     * Zero means no first back press is waiting for its second.
     */
    private var lastBackPressTime = 0L

    private var cloudRequestHandler: CloudRequestHandler? = null

    /**
     * Staged by sendLocalMemberInfoToCloud during onCreate and consumed once, when status 2040
     * arrives.
     */
    @Volatile
    private var pendingLoginSyncJson: String? = null

    /**
     * Set by the bridge's "loading_dismiss" message; the overlay hides on the ready path only when
     * this and firstFrameRendered are both true.
     */
    @Volatile
    private var cloudH5Ready: Boolean = false

    @Volatile
    private var firstFrameRendered: Boolean = false

    /**
     * Lets the timeout, stream-stats and ready paths all call dismissLoadingOnce while the overlay
     * is hidden only once; showLoading clears it again.
     */
    private var loadingDismissed: Boolean = false

    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Fallback that hides the overlay 15 s after initZennoRio, even if the ready and first-frame
     * signals never both arrive.
     */
    private val H5_READY_TIMEOUT_MS = 15000L

    private val h5ReadyTimeoutRunnable = Runnable { dismissLoadingOnce() }

    private val STREAM_PARAMS_DISMISS_DELAY_MS = 5000L

    /**
     * The same instance is posted again on every stream-stats event, so several copies can be
     * queued; dismissLoadingOnce turns the extra copies into no-ops.
     */
    private val streamParamsDismissRunnable = Runnable { dismissLoadingOnce() }

    private val LOGIN_SYNC_SEND_DELAY_MS = 2000L

    private val LOGOUT_SYNC_SEND_DELAY_MS = 1000L

    /**
     * Set by releaseResources; after that, requestCloudExit sends nothing more.
     */
    @Volatile
    private var isExiting: Boolean = false

    /**
     * Set just before the relaunch in handlePrivacyCancel; while it is true, exit codes are
     * ignored and onDestroy does not kill the process.
     */
    @Volatile
    private var isPrivacyRestart: Boolean = false

    private val doubleClickExitIntervalMs = 2000L

    /**
     * Assigned in onCreate, so the internal forwarders below must not run before then.
     */
    private lateinit var localStorageInjectUtil: LocalStorageInjectUtil

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_super_cloud)
        main = findViewById(R.id.main)
        lightPlayView = findViewById(R.id.lightPlayView)
        // Registered before initZennoRio so error and status codes raised while starting reach
        // this activity.
        setupCallbacks()
        // Any failure of the API init is swallowed so the screen still starts.
        try {
            ApiManager.getInstance().init(this, Constant.PROJECT)
        } catch (e: Exception) {
        }
        // A configured channel name is pushed into the detector; otherwise the name is read back
        // from it, with null becoming empty.
        if (Constant.CHANNEL_NAME.isNotEmpty()) {
            ChannelDetector.getInstance().init(Constant.CHANNEL_NAME)
        } else {
            Constant.CHANNEL_NAME = ChannelDetector.getInstance().currentChannel ?: ""
        }
        // The channel code is replaced only by a non-empty item, so the existing value survives an
        // empty one.
        ChannelDetector.getInstance().currentChannelItem?.let {
            if (it.isNotEmpty()) Constant.CHANNEL_CODE = it
        }
        localStorageInjectUtil = LocalStorageInjectUtil(this)
        cloudRequestHandler = CloudRequestHandler(this)
        cloudRequestHandler?.register()
        CloudBridge.registerHandler("exit_done") { releaseResources() }
        CloudBridge.registerHandler("loading_dismiss") {
            cloudH5Ready = true
            tryDismissLoading()
        }
        CloudBridge.registerHandler("privacy_cancel") { handlePrivacyCancel() }
        // Runs before initZennoRio so that the staged login is already in place when the session
        // later reports 2040.
        sendLocalMemberInfoToCloud()
        initZennoRio()
    }

    /**
     * Does not send anything itself: it restores the saved member into the managers and stages the
     * JSON for sendPendingLoginSyncToCloud. On re-login channels it wipes all login state instead.
     * The JSON is parsed twice, first as a map to check memberId and then as MemberInfo. A stored
     * {"memberId":""} is cleared and nothing is staged. A numeric memberId such as 42 comes back
     * from Gson's map as "42.0", which is still non-empty and passes. Parse errors are ignored and
     * leave nothing staged.
     */
    private fun sendLocalMemberInfoToCloud() {
        if (RouterUtils.isReLoginRequiredChannel(Constant.CHANNEL_NAME)) {
            Log.d(TAG, "sendLocalMemberInfoToCloud: ${Constant.CHANNEL_NAME}渠道要求重新登录，冷启动清空登录态")
            LocalStorageInjectUtil.cloudLoggedIn = false
            MemberInfoManager.getInstance().resetMemberInfo()
            UserInfoManager.getInstance().resetUserInfo()
            SharedPreferencesUtil.putString("cloud_member_info", "")
            return
        }
        val localMemberInfoJson = SharedPreferencesUtil.getString("cloud_member_info", "")
        if (localMemberInfoJson.isEmpty()) {
            Log.d(TAG, "sendLocalMemberInfoToCloud: 本地无保存的memberInfo，跳过")
            return
        }
        try {
            @Suppress("UNCHECKED_CAST")
            val map = Gson().fromJson(localMemberInfoJson, Map::class.java) as? Map<String, Any?>
            val memberId = map?.get("memberId")?.toString() ?: ""
            if (memberId.isEmpty()) {
                SharedPreferencesUtil.putString("cloud_member_info", "")
                return
            }
            val memberInfo = Gson().fromJson(localMemberInfoJson, MemberInfo::class.java)
            if (memberInfo != null) {
                MemberInfoManager.getInstance().setMemberInfo(memberInfo)
                CloudRequestHandler.syncUserInfoFromMemberInfo(memberInfo)
            }
            pendingLoginSyncJson = localMemberInfoJson
        } catch (e: Exception) {
        }
    }

    private fun sendPendingLoginSyncToCloud() {
        // The field is cleared before the post, so a repeated 2040 status cannot send the same
        // login twice.
        val json = pendingLoginSyncJson ?: return
        pendingLoginSyncJson = null
        // Sent 2 s after the start status; the finishing/destroyed check drops it if the screen
        // closed in between. It marks the cloud as logged in, writes the JSON into local storage,
        // then sends LOGIN_SYNC with the channel code.
        mainHandler.postDelayed({
            if (isFinishing || isDestroyed) return@postDelayed
            Log.d(TAG, "sendPendingLoginSyncToCloud: 通道就绪，回传LOGIN_SYNC给云端")
            LocalStorageInjectUtil.cloudLoggedIn = true
            localStorageInjectUtil.injectLoginInfoToLocalStorage(json)
            CloudBridge.sendLoginSync(Constant.CHANNEL_CODE, json)
        }, LOGIN_SYNC_SEND_DELAY_MS)
    }

    /**
     * Entry points for other code in the module; both just forward to the util created in
     * onCreate.
     */
    internal fun injectLoginInfoToLocalStorage(memberInfoJson: String) {
        localStorageInjectUtil.injectLoginInfoToLocalStorage(memberInfoJson)
    }

    internal fun clearLoginInfoFromLocalStorage() {
        Log.d(TAG, "clearLoginInfoFromLocalStorage: 转发到 util")
        localStorageInjectUtil.clearLoginInfoFromLocalStorage()
    }

    private fun setupCallbacks() {
        // Only error code 1001 reacts, by closing the screen; every other error code is ignored
        // here. The state-change callback is a no-op.
        SuperCloudManager.setOnError { code, _, _ ->
            if (code == 1001) {
                hideLoading()
                Toast.makeText(this, "游戏启动失败，请稍后再试", Toast.LENGTH_SHORT).show()
                finish()
            }
        }
        SuperCloudManager.setOnStatus { code, _, _, _, message ->
            handleStatus(code, message)
        }
        SuperCloudManager.setOnStateChanged { }
    }

    private fun initZennoRio() {
        // Shows the overlay and arms the 15 s fallback before play starts. An already-initialized
        // manager starts play at once. Otherwise, init is followed by prepare, and play starts
        // from onPrepared once the one-shot callbacks are cleared. If init fails, the screen
        // closes.
        showLoading("进入云游戏中...")
        mainHandler.postDelayed(h5ReadyTimeoutRunnable, H5_READY_TIMEOUT_MS)
        if (SuperCloudManager.isInitialized()) {
            SuperCloudManager.startPlay(lightPlayView, this)
        } else {
            if (SuperCloudManager.init(this)) {
                SuperCloudManager.setOnPrepared {
                    SuperCloudManager.clearOneShotCallbacks()
                    SuperCloudManager.startPlay(lightPlayView, this)
                }
                SuperCloudManager.prepare()
            } else {
                hideLoading()
                Toast.makeText(this, "游戏启动失败，请稍后再试", Toast.LENGTH_SHORT).show()
                finish()
            }
        }
        val tvNetworkDelay = findViewById<TextView>(R.id.tvNetworkDelay)
        val tvDecodeDelay = findViewById<TextView>(R.id.tvDecodeDelay)
        val tvResponseDelay = findViewById<TextView>(R.id.tvResponseDelay)
        val tvResolution = findViewById<TextView>(R.id.tvResolution)
        val tvRealFPS = findViewById<TextView>(R.id.tvRealFPS)
        val tvRecvFPS = findViewById<TextView>(R.id.tvRecvFPS)
        val tvDecodeFPS = findViewById<TextView>(R.id.tvDecodeFPS)
        val tvBitrate = findViewById<TextView>(R.id.tvBitrate)
        val tvPLR = findViewById<TextView>(R.id.tvPLR)
        // If getLightPlay() returns null, neither listener is attached, firstFrameRendered never
        // becomes true, and only the timeout can hide the overlay.
        SuperCloudManager.getLightPlay()?.setOnFrameRenderedListener { _, _ ->
            mainHandler.post {
                firstFrameRendered = true
                tryDismissLoading()
            }
        }
        SuperCloudManager.getLightPlay()?.setOnStreamParamsListener { params ->
            val stats = Gson().fromJson(params.toString(), SuperCloudBean::class.java)
            runOnUiThread {
                tvNetworkDelay.text = stats.network_delay.toString()
                tvDecodeDelay.text = stats.decode_delay.toString()
                tvResponseDelay.text = stats.response_delay.toString()
                // An empty resolution is shown as "-".
                tvResolution.text = stats.video_resolution.takeIf { it.isNotEmpty() } ?: "-"
                tvRealFPS.text = stats.real_fps.toString()
                tvRecvFPS.text = stats.recv_fps.toString()
                tvDecodeFPS.text = stats.decode_fps.toString()
                tvBitrate.text = "${stats.stream_bitrate} kbps"
                tvPLR.text = "${stats.loss_rate} %"
            }
            // Stats arriving at all hide the overlay 5 s later, whether or not the cloud page is
            // ready. For example, stats first seen at t=3 s hide the overlay by t=8 s.
            mainHandler.postDelayed(streamParamsDismissRunnable, STREAM_PARAMS_DISMISS_DELAY_MS)
        }
    }

    private fun showLoading(tip: String) {
        // Inflation and the rotate animation happen only the first time. Later calls just reset
        // the once-flag, make the overlay visible and update the tip text.
        runOnUiThread {
            if (loadingOverlay == null) {
                loadingOverlay = LayoutInflater.from(this).inflate(
                    R.layout.view_cloud_loading, main, false
                )
                main.addView(loadingOverlay)
                val ivLoadingGif = loadingOverlay?.findViewById<ImageView>(R.id.ivLoadingGif)
                ivLoadingGif?.startAnimation(
                    AnimationUtils.loadAnimation(this, R.anim.loading_rotate)
                )
            }
            loadingDismissed = false
            loadingOverlay?.visibility = View.VISIBLE
            loadingOverlay?.findViewById<TextView>(R.id.tvLoadingTip)?.text = tip
        }
    }

    private fun dismissLoadingOnce() {
        // The flag is set on the calling thread before the UI post, so concurrent triggers see it
        // at once.
        if (loadingDismissed) return
        loadingDismissed = true
        runOnUiThread { loadingOverlay?.visibility = View.GONE }
    }

    private fun tryDismissLoading() {
        if (cloudH5Ready && firstFrameRendered) dismissLoadingOnce()
    }

    /**
     * Used on failure paths; it hides the overlay without waiting for either ready signal and
     * blocks later once-dismissals.
     */
    private fun hideLoading() {
        loadingDismissed = true
        runOnUiThread { loadingOverlay?.visibility = View.GONE }
    }

    private fun handleStatus(code: Int, message: String) {
        // The listed codes other than 2040 only show a toast. 2040 is logged as game start
        // success: it flushes the staged login, and on re-login channels it clears local storage
        // and sends LOGOUT_SYNC 1 s later. On those channels nothing was staged, so only the
        // logout goes out.
        when (code) {
            2002 -> Toast.makeText(this, "排队中", Toast.LENGTH_SHORT).show()
            2006 -> Toast.makeText(this, "闲置超过8分钟,如果2分钟后还没有操作,游戏会退出", Toast.LENGTH_SHORT).show()
            2017, 2053 -> Toast.makeText(this, "网络连接恢复", Toast.LENGTH_SHORT).show()
            2093 -> Toast.makeText(this, "当前网络环境较差,请更换网络", Toast.LENGTH_SHORT).show()
            2097 -> Toast.makeText(this, "云端复制的文字已填充到本地的剪贴板", Toast.LENGTH_SHORT).show()
            2040 -> {
                sendPendingLoginSyncToCloud()
                if (RouterUtils.isReLoginRequiredChannel(Constant.CHANNEL_NAME)) {
                    Log.d(TAG, "GAME_START_SUCCESS: ${Constant.CHANNEL_NAME}渠道清除启动端localStorage")
                    runOnUiThread {
                        localStorageInjectUtil.clearLoginInfoFromLocalStorage()
                    }
                    mainHandler.postDelayed({
                        if (isFinishing || isDestroyed) return@postDelayed
                        Log.d(TAG, "GAME_START_SUCCESS: ${Constant.CHANNEL_NAME}渠道发送LOGOUT_SYNC通知云端退出登录")
                        CloudBridge.sendLogoutSync(Constant.CHANNEL_CODE)
                    }, LOGOUT_SYNC_SEND_DELAY_MS)
                }
            }
        }
        // This check runs after the when for every code, including those handled above; during a
        // privacy restart exit codes are swallowed so they don't close the relaunch.
        if (SuperCloudManager.StatusCode.isExitCode(code)) {
            if (isPrivacyRestart) {
                Log.d(TAG, "handleStatus: 撤销协议授权重启中，忽略退出码 $code")
                return
            }
            Toast.makeText(this, "游戏退出/网络断开/被其他玩家顶掉:$message", Toast.LENGTH_SHORT).show()
            releaseResources()
        }
    }

    /**
     * Only asks the cloud to exit; the actual close happens when the cloud answers with
     * "exit_done", which calls releaseResources.
     */
    private fun requestCloudExit() {
        if (isExiting) return
        CloudBridge.sendExit(this, Constant.CHANNEL_CODE)
    }

    /**
     * Repeated cancel messages are skipped once the restart has begun. Clearing errors are logged,
     * and the restart still goes ahead.
     */
    private fun handlePrivacyCancel() {
        if (isPrivacyRestart) {
            Log.d(TAG, "handlePrivacyCancel: 重启流程已在进行中，跳过重复消息")
            return
        }
        Log.d(TAG, "handlePrivacyCancel: 收到云端撤销协议授权，重置隐私标志并清空账户信息")
        try {
            SharedPreferencesUtil.putBoolean("privacy_show", false)
            LocalStorageInjectUtil.cloudLoggedIn = false
            MemberInfoManager.getInstance().resetMemberInfo()
            UserInfoManager.getInstance().resetUserInfo()
            SharedPreferencesUtil.putString("cloud_member_info", "")
            CloudBridge.payRequestInFlight = false
            localStorageInjectUtil.clearLoginInfoFromLocalStorage()
        } catch (e: Exception) {
            Log.e(TAG, "handlePrivacyCancel: 清空账户信息异常: ${e.message}", e)
        }
        // Without a launch intent there is nothing to restart, so the screen simply closes, and
        // onDestroy then kills the process.
        val handler = packageManager.getLaunchIntentForPackage(packageName)
        if (handler == null) {
            Log.e(TAG, "handlePrivacyCancel: 获取启动Intent失败，直接释放云游戏资源")
            releaseResources()
            return
        }
        // Set before startActivity and finish so that onDestroy keeps the process alive for the
        // relaunched task, which CLEAR_TASK and NEW_TASK start fresh.
        isPrivacyRestart = true
        SplashActivity.resetEntrySession()
        handler.addFlags(
            Intent.FLAG_ACTIVITY_CLEAR_TASK or
                    Intent.FLAG_ACTIVITY_NEW_TASK
        )
        startActivity(handler)
        finish()
    }

    /**
     * Marks the exit and finishes at most once; all teardown is left to onDestroy.
     */
    private fun releaseResources() {
        isExiting = true
        if (!isFinishing && !isDestroyed) {
            finish()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The SDK's cloud file tasks open their pickers on this screen.
        SuperCloudManager.getLightPlay()?.onActivityResult(requestCode, resultCode, data)
        // A result handled by the custom third-party dispatcher is reported to the request handler
        // as an auth result; any other result goes to the OTT pay dispatcher.
        when {
            ChannelResultDispatcher.dispatchCustomThird(
                this, requestCode, resultCode, data
            ) -> {
                cloudRequestHandler?.onThirdAuthResult()
            }
            else -> ChannelResultDispatcher.dispatchOttPay(
                this, requestCode, resultCode, data
            )
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // The SDK asks for its permissions on this screen (SuperCloudManager.init).
        SuperCloudManager.getLightPlay()?.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    /**
     * Becomes a no-op after onDestroy, because the handler reference is nulled there.
     */
    fun reportLoginFailure(error: String) {
        cloudRequestHandler?.reportLoginFailure(error)
    }

    /**
     * The SDK session follows this screen's resume and stop.
     */
    override fun onResume() {
        super.onResume()
        SuperCloudManager.onResume()
    }

    override fun onStop() {
        super.onStop()
        SuperCloudManager.onStop()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Re-login channels drop the saved member here as well, so the next cold start asks for a
        // new login.
        if (RouterUtils.isReLoginRequiredChannel(Constant.CHANNEL_NAME)) {
            Log.d(TAG, "onDestroy: ${Constant.CHANNEL_NAME}渠道退出，清空用户信息强制重新登录")
            MemberInfoManager.getInstance().resetMemberInfo()
            SharedPreferencesUtil.putString("cloud_member_info", "")
        }
        // Removing every pending post first stops delayed login or logout syncs and the loading
        // runnables from firing after teardown.
        mainHandler.removeCallbacksAndMessages(null)
        localStorageInjectUtil.destroy()
        cloudRequestHandler?.unregister()
        cloudRequestHandler = null
        CloudBridge.unregisterHandler("exit_done")
        CloudBridge.unregisterHandler("loading_dismiss")
        CloudBridge.unregisterHandler("privacy_cancel")
        // The SDK callbacks are cleared before release so the manager no longer points at this
        // destroyed screen.
        SuperCloudManager.setOnError(null)
        SuperCloudManager.setOnStatus(null)
        SuperCloudManager.setOnStateChanged(null)
        SuperCloudManager.release()
        CloudBridge.disconnect(this)
        CloudBridge.reset()
        // Outside of a privacy restart the whole process is terminated on exit
        if (!isPrivacyRestart) {
            Process.killProcess(Process.myPid())
            exitProcess(0)
        }
    }

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        // Every back event is consumed, but only ACTION_DOWN counts, so one physical press (down
        // plus up) is handled once.
        return if (event.keyCode == KeyEvent.KEYCODE_BACK) {
            if (event.action == KeyEvent.ACTION_DOWN) handleBackPress()
            true
        } else {
            super.dispatchKeyEvent(event)
        }
    }

    /**
     * Routes to the same handling as the key path.
     */
    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        handleBackPress()
    }

    /**
     * Once the game has started, back asks the cloud to exit. Before that it needs two presses
     * within 2 s. Presses at t=1000 and t=2500 ms are 1500 apart, which is under 2000, so the
     * screen closes. A second press at t=3500 ms is 2500 apart and instead becomes the new first
     * press.
     */
    private fun handleBackPress() {
        if (SuperCloudManager.isGameStarted()) {
            requestCloudExit()
        } else {
            val currentTime = System.currentTimeMillis()
            if (currentTime - lastBackPressTime < doubleClickExitIntervalMs) {
                lastBackPressTime = 0
                releaseResources()
            } else {
                lastBackPressTime = currentTime
            }
        }
    }
}

/*
 * Singleton wrapper around the ILightPlay streaming SDK. init creates and configures the SDK,
 * routes its error, status and prepared listeners to replaceable callbacks, and opens the
 * CloudBridge channel with device details. Callers then call prepare to request an instance for
 * gameId, call startPlay to attach it to a view, and forward onResume and onStop; release tears
 * everything down. gameStarted follows status codes: the start-success code sets it and any exit
 * code clears it.
 */
package com.prisazo.huyingpai.core.manager

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.util.Log
import com.draletro.core.api.APIFactory
import com.draletro.core.api.ILightPlay
import com.draletro.core.datareport.appreport.AppReportCode
import com.draletro.play.api.LightPlayView
import com.prisazo.game.manager.DeviceManager
import com.prisazo.game.utils.SharedPreferencesUtil
import com.prisazo.huyingpai.core.constant.Constant

/**
 * 启动端云游戏：包装串流 SDK（ILightPlay），把 SDK 的错误 / 状态回调转给 SuperCloudActivity，
 * 并建立与云端应用的消息通道（CloudBridge 启动端），发送设备信息。
 */
object SuperCloudManager {
    private const val TAG = "SuperCloudManager"
    /**
     * Default for gameId, which callers may overwrite before prepare.
     */
    private const val CLOUD_GAME_ID = "1001"

    /** SDK 状态码 */
    object StatusCode {
        const val GAME_START_SUCCESS = 2040

        /** 会话已结束（被踢、云端结束、超时、余额不足等）的状态码 */
        private val EXIT_CODES = setOf(
            AppReportCode.CODE_BE_NOTIFY_KICKOFF, AppReportCode.CODE_BE_NOTIFY_JUMPKICK,
            AppReportCode.CODE_BE_NOTIFY_TOKEN_INVAID, AppReportCode.CODE_BE_TERMINATE_GAME,
            AppReportCode.CODE_NOTIFY_GAME_STATUS_START_FAILED, AppReportCode.CODE_STREAM_END_INPUT_TIMEOUT,
            AppReportCode.CODE_STREAM_END_BALLANCE_LOW, AppReportCode.CODE_CHANGE_CODEC_FAILED_EXIT_GAME
        ).map { it.errCode() }.toSet()

        /**
         * JvmStatic so Java can call StatusCode.isExitCode directly. EXIT_CODES holds the errCode
         * values of the listed report codes, built once when StatusCode is first used.
         */
        @JvmStatic
        fun isExitCode(code: Int): Boolean = code in EXIT_CODES
    }

    private var lightPlay: ILightPlay? = null
    private var initialized = false
    private var gameStarted = false
    /**
     * The callbacks live here rather than in the SDK, so callers can swap or clear them without
     * re-registering listeners. Each one is invoked only when non-null.
     */
    private var onError: ((Int, String?, String?) -> Unit)? = null
    private var onStatus: ((Int, Int, Int, Int, String) -> Unit)? = null
    private var onStateChanged: ((Int) -> Unit)? = null
    private var onPrepared: (() -> Unit)? = null

    /** 初始化 SDK 并连接云端消息通道；失败返回 false */
    fun init(context: Context): Boolean {
        return try {
            val play = APIFactory.createILightPlay()
            // The same device id is used as the SDK's appUserId and as the devid sent over
            // CloudBridge.
            val devId = DeviceManager.getDeviceId(context.applicationContext)
            play.initSDK(context.applicationContext, Bundle().apply {
                putString("appUserId", devId)
                // 本应用在云游戏服务上以项目编码标识
                putString("accessKey", Constant.PROJECT)
                putString("channel", Constant.CHANNEL_CODE)
                putBoolean("isPhone", false)
            })
            play.setOnErrorListener { code, msg, extra -> onError?.invoke(code, msg, extra) }
            // gameStarted is updated before the callbacks run, so onStatus and onStateChanged
            // observers already see the new isGameStarted value. A null msg is passed on as an
            // empty string.
            play.setOnStatusListener { code, a, b, c, msg ->
                if (code == StatusCode.GAME_START_SUCCESS) gameStarted = true
                if (StatusCode.isExitCode(code)) gameStarted = false
                onStatus?.invoke(code, a, b, c, msg ?: "")
                onStateChanged?.invoke(code)
            }
            play.setOnPreparedListener { onPrepared?.invoke() }
            // 云端文件任务、麦克风等所需权限由 SDK 在游戏页上申请（结果由 SuperCloudActivity 转交）
            play.enableAutoRequestPermission(true)
            lightPlay = play
            // If CloudBridge.init or sendDeviceInfo throws, lightPlay is already set but
            // initialized stays false and init returns false.
            CloudBridge.init(context, false)
            CloudBridge.sendDeviceInfo(
                channelCode = Constant.CHANNEL_CODE,
                devid = devId,
                project = Constant.PROJECT,
                devUid = SharedPreferencesUtil.getString("devUid", ""),
                province = SharedPreferencesUtil.getString("provinceCode", ""),
                currentChannel = Constant.CHANNEL_NAME,
                url = Constant.URL,
                envType = Constant.ENV_TYPE
            )
            initialized = true
            true
        } catch (e: RuntimeException) {
            // Only RuntimeException is caught; an Error from the SDK propagates to the caller.
            Log.e(TAG, "init failed", e)
            false
        }
    }

    fun isInitialized(): Boolean = initialized

    fun isGameStarted(): Boolean = gameStarted

    fun getLightPlay(): ILightPlay? = lightPlay

    /** 云端实例（本应用的云端版本）在云游戏服务上的游戏 id */
    var gameId = CLOUD_GAME_ID

    /** 申请云端实例 */
    fun prepare() {
        // Does nothing while lightPlay is null, that is, before a successful init or after
        // release.
        lightPlay?.prepare(gameId)
    }

    fun startPlay(view: LightPlayView, activity: Activity) {
        lightPlay?.startPlay(view, activity)
    }

    fun setOnPrepared(callback: (() -> Unit)?) {
        onPrepared = callback
    }

    /** 清除只应执行一次的回调（prepared） */
    fun clearOneShotCallbacks() {
        // Only onPrepared is cleared; the error, status and state callbacks stay set until
        // replaced with null.
        onPrepared = null
    }

    fun setOnError(callback: ((Int, String?, String?) -> Unit)?) {
        onError = callback
    }

    fun setOnStatus(callback: ((Int, Int, Int, Int, String) -> Unit)?) {
        onStatus = callback
    }

    fun setOnStateChanged(callback: ((Int) -> Unit)?) {
        onStateChanged = callback
    }

    fun onResume() {
        lightPlay?.onResume()
    }

    fun onStop() {
        lightPlay?.onStop()
    }

    fun release() {
        // Resets the flags so isInitialized and isGameStarted are false and a later init starts
        // fresh. The error, status and state callbacks are kept.
        lightPlay?.release()
        lightPlay = null
        initialized = false
        gameStarted = false
        onPrepared = null
    }
}

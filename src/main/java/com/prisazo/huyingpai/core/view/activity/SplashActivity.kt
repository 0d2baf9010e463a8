/*
 * Entry activity that moves to MainActivity only when two conditions hold: the splash video has
 * ended (or failed, or three seconds have passed) and validation has passed. Validation starts at
 * once when privacy consent is stored or not required, and otherwise after the user accepts the
 * dialog; declining closes the activity. The static entryPassed flag lets later launches in the
 * same process go straight to the hall.
 */
package com.prisazo.huyingpai.core.view.activity

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import android.widget.Toast
import android.widget.VideoView
import com.prisazo.base.utils.AppUMeng
import com.prisazo.base.utils.StatisticsReport
import com.prisazo.channel.info.ChannelDetector
import com.prisazo.game.utils.SharedPreferencesUtil
import com.prisazo.huyingpai.R
import com.prisazo.huyingpai.core.MainActivity
import com.prisazo.huyingpai.core.callback.BestvValidationCallback
import com.prisazo.huyingpai.core.constant.Constant
import com.prisazo.huyingpai.core.manager.DialogManager

/**
 * 启动页：播放启动视频，未同意隐私政策时先弹出同意框，
 * 然后执行注册的 TV 校验（TVApp 注册），通过后进入大厅。
 */
class SplashActivity : Activity() {

    companion object {
        private const val TAG = "SplashActivity"
        /** 启动视频未结束时，最多停留的时间 */
        private const val MAX_SPLASH_MS = 3000L

        /**
         * Static, so a callback set before launch carries over to every SplashActivity instance.
         * Null means there is no validation step.
         */
        private var tvValidationCallback: BestvValidationCallback? = null
        /** 本进程内是否已通过入口流程（同意 + 校验）进入大厅；撤回同意后需重新走一遍 */
        private var entryPassed = false

        @JvmStatic
        fun setTvValidationCallback(callback: BestvValidationCallback?) {
            tvValidationCallback = callback
        }

        /** 重新开始入口流程（撤回隐私同意后重启时调用） */
        @JvmStatic
        fun resetEntrySession() {
            entryPassed = false
        }
    }

    private val handler = Handler(Looper.getMainLooper())
    /**
     * proceed opens the hall only when both flags are true. Each path sets its own flag and then
     * calls proceed, so whichever finishes last triggers the switch.
     */
    private var splashDone = false
    private var validated = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        if (ChannelDetector.getInstance().isBestv) {
            findViewById<View>(R.id.iv_bestv).visibility = View.VISIBLE
        }
        val consentGiven = !Constant.SHOW_PRIVACY_POLICY ||
            SharedPreferencesUtil.getBoolean(Constant.PRIVACY_SHOW_KEY, false)
        // For example, a second launch in the same process after consent skips the video and
        // validation. If consent is missing, consentGiven is false and the full flow runs again.
        if (entryPassed && consentGiven) {
            openHall()
            return
        }
        playSplash()
        if (consentGiven) validate() else showPrivacyDialog()
    }

    private fun playSplash() {
        val videoView = findViewById<VideoView>(R.id.videoView)
        videoView.setOnCompletionListener { onSplashDone() }
        videoView.setOnErrorListener { _, _, _ ->
            onSplashDone()
            // Returning true marks the error as handled, so VideoView shows no error dialog and
            // the flow goes on as if the video had ended.
            true
        }
        videoView.setVideoURI(Uri.parse("android.resource://$packageName/${R.raw.splash_video}"))
        videoView.start()
        // Timeout path: after 3000 ms onSplashDone fires even if the video is still playing. A
        // completion after the hall opens is stopped by the isFinishing check in proceed.
        handler.postDelayed({ onSplashDone() }, MAX_SPLASH_MS)
    }

    private fun onSplashDone() {
        splashDone = true
        proceed()
    }

    private fun showPrivacyDialog() {
        DialogManager.showDialog(this) {
            title = "隐私政策和用户协议"
            content = "感谢您使用本应用，请阅读并同意《用户协议》和《隐私政策》。如您不同意，将无法进入应用。"
            cancelText = "不同意并退出"
            confirmText = "同意并启动"
            // Declining closes the splash without storing anything, so the dialog appears again on
            // the next launch.
            cancelListener = {
                finish()
            }
            // Consent is stored before validation, so a later launch skips the dialog even if
            // validation then fails.
            confirmListener = {
                SharedPreferencesUtil.putBoolean(Constant.PRIVACY_SHOW_KEY, true)
                validate()
            }
        }
    }

    private fun validate() {
        // 同意隐私政策后才初始化统计与友盟（启动时只做了预初始化）
        StatisticsReport.init()
        AppUMeng.getInstance().init(application)
        val callback = tvValidationCallback
        if (callback == null) {
            validated = true
            proceed()
            return
        }
        // The callback may answer on any thread, so its result is handled on the UI thread. A
        // refusal shows a toast and finishes without opening the hall.
        callback.onValidate { passed ->
            runOnUiThread {
                if (passed) {
                    validated = true
                    proceed()
                } else {
                    Log.w(TAG, "TV validation refused entry")
                    Toast.makeText(this, R.string.bestv_auth_fail_tip, Toast.LENGTH_LONG).show()
                    finish()
                }
            }
        }
    }

    private fun proceed() {
        // The isFinishing guard stops a late video or timeout event from opening the hall after a
        // refusal or after an earlier openHall.
        if (validated && splashDone && !isFinishing) {
            entryPassed = true
            openHall()
        }
    }

    private fun openHall() {
        // Cancels the pending timeout so it cannot call proceed once this activity has handed
        // over.
        handler.removeCallbacksAndMessages(null)
        startActivity(Intent(this, MainActivity::class.java))
        finish()
    }

    override fun onDestroy() {
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }
}

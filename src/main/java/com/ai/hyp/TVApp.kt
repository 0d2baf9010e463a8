/*
 * Sets up the application process in two stages. attachBaseContext runs first: it installs
 * MultiDex, fills the shared Constant fields (project, channel code and name, device and
 * environment type, cloud flag) and builds the web entry URL. onCreate then starts a background
 * log report, sets the NetConstant paths and initializes AuthSdk once privacy consent is stored.
 * For the com.ai.hyp.activity package it also registers a validation callback with SplashActivity;
 * that callback initializes AuthSdk if needed and, on the isBestv channel, runs initSyncLogin for
 * up to ten attempts.
 */
package com.ai.hyp

import android.content.Context
import android.util.Log

import androidx.multidex.MultiDex

import com.lanvezo.ott.auth.AuthSdk
import com.prisazo.channel.info.ChannelDetector
import com.prisazo.game.net.NetConstant
import com.prisazo.game.utils.LogUtils
import com.prisazo.game.utils.SharedPreferencesUtil
import com.prisazo.huyingpai.core.HypApp
import com.prisazo.huyingpai.core.callback.BestvValidationCallback
import com.prisazo.huyingpai.core.constant.Constant
import com.prisazo.huyingpai.core.manager.ApiManager
import com.prisazo.huyingpai.core.view.activity.SplashActivity
import com.prisazo.hyp.tv.BuildConfig

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * 应用程序入口
 */
open class TVApp : HypApp() {
    companion object {
        const val TAG = "TVApp"
    }

    /**
     * Counts failed initSyncLogin attempts across recursive performTvValidation calls; it is reset
     * to 0 when validation succeeds.
     */
    private var retryCount = 0

    override fun onCreate() {
        super.onCreate()
        // The log report runs on an IO-dispatched coroutine, so the network work does not block
        // onCreate on the main thread.
        CoroutineScope(SupervisorJob() + Dispatchers.IO).launch {
            ApiManager.postLogReport()
        }
        NetConstant.setBaseUrl("https://api.tvapp.example/")
        NetConstant.setBaseWebUrl("hyp_ott_unifiled/#")
        NetConstant.setApiUserPath("API_USER")
        NetConstant.setApiUUMSPath("uums")
        //设置输出日志
        LogUtils.MYLOG_SWITCH = BuildConfig.PRINTLOG
        
        // 如果隐私政策已同意，尝试初始化AuthSdk
        if (SharedPreferencesUtil.getBoolean("privacy_show", false)) {
            // 尝试初始化AuthSdk
            if (this.packageName == "com.ai.hyp.activity") {
                // Init happens here only when the "privacy_show" consent flag is stored and the
                // package name matches; otherwise performTvValidation gets another chance to
                // initialize it.
                AuthSdk.init(this, false, "", "", Constant.CHANNEL_CODE, "", "")
            }
            Log.i(TAG, "AuthSdk initialized in TVApp.onCreate()")
        }
        
        if (this.packageName == "com.ai.hyp.activity") {
            // Registered only for this package id, so for other ids this class never hands
            // SplashActivity a validation callback.
            SplashActivity.setTvValidationCallback(object : BestvValidationCallback {
                override fun onValidate(callback: (Boolean) -> Unit) {
                    performTvValidation(callback)
                }
            })
        }
    }

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        // 解决突击方法个数超过限制的问题
        MultiDex.install(this)
        // These assignments must come before ChannelDetector.init and the URL build below, since
        // both read Constant fields.
        Constant.PROJECT = "hyp"
        Constant.CHANNEL_CODE = "27"
        Constant.CHANNEL_NAME = "shafa"
        //渠道初始化 用于判断渠道
        ChannelDetector.getInstance().init(Constant.CHANNEL_NAME)
        // CHANNEL_CODE is first set to "27" and then replaced by the detector's current channel
        // item, falling back to "27" when that item is null.
        Constant.CHANNEL_CODE = ChannelDetector.getInstance().currentChannelItem ?: "27"
        Constant.SHOW_PRIVACY_POLICY = BuildConfig.SHOWPRIVATE
        Constant.DEVICE_TYPE = "1"
        Constant.IS_CLOUD = BuildConfig.isCloud
        if (Constant.IS_CLOUD){
            Constant.DEVICE_TYPE = "1"
        }
        Constant.ENV_TYPE = "3"
        // 构建带时间戳和渠道参数的URL
        val baseUrlValue = "https://web.tvapp.example/web-mobile-bst/index.html".trim()
        val hasQuery = baseUrlValue.contains("?")
        val timestamp = System.currentTimeMillis()
        // The fixed address contains no "?", so the second branch runs and appends "?v=<current
        // millis>&item=<CHANNEL_CODE>&env_type=3"; the timestamp changes on every launch.
        Constant.URL = if (hasQuery) {
            "$baseUrlValue&v=$timestamp&item=${Constant.CHANNEL_CODE}&env_type=${Constant.ENV_TYPE}"
        } else {
            "$baseUrlValue?v=$timestamp&item=${Constant.CHANNEL_CODE}&env_type=${Constant.ENV_TYPE}"
        }
        
        Log.d(TAG, "IS_CLOUD=${Constant.IS_CLOUD}, BuildConfig.isCloud=${BuildConfig.isCloud}")
    }

    override fun onTrimMemory(level: Int) {
        super.onTrimMemory(level)
        // 10 is ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW, so this also covers RUNNING_CRITICAL
        // (15) and the UI-hidden and background levels (20 and above), but not RUNNING_MODERATE
        // (5).
        if (level >= 10) {
            LogUtils.i("TVApp", "Low memory, ending app")
            AuthSdk.appEnd(level)
        }
    }
    
    
    /**
     * 执行百视通验证逻辑
     */
    private fun performTvValidation(callback: (Boolean) -> Unit) {
        // 检查AuthSdk是否已初始化，如果没有则初始化
        if (!AuthSdk.isInit) {
            // 确保隐私政策已同意
            if (SharedPreferencesUtil.getBoolean("privacy_show", false)) {
                // Runs when AuthSdk is not yet initialized but consent is now stored; isInit is
                // checked again right after, and false is reported if it is still unset.
                AuthSdk.init(this, false, "", "", Constant.CHANNEL_CODE, "", "")
                Log.i(TAG, "AuthSdk initialized in performTvValidation()")
                
                // 验证是否初始化成功
                if (!AuthSdk.isInit) {
                    Log.e(TAG, "AuthSdk initialization failed")
                    callback(false)
                    return
                }
            } else {
                // Without stored consent the SDK is not initialized and validation reports false.
                Log.e(TAG, "Privacy policy not accepted, cannot initialize AuthSdk")
                callback(false)
                return
            }
        }
        
        if (ChannelDetector.getInstance().isBestv) {
            AuthSdk.initSyncLogin { user ->
                Log.i(TAG, "initSyncLogin result: $user")
                // A non-null result with a non-zero resultCode counts as a failure and retries by
                // recursion; after the tenth failure retryCount equals 10 and false is reported. A
                // null user or resultCode 0 counts as success.
                if (user != null && user.resultCode != 0) {
                    Log.w(TAG, "Validation failed, retry count: ${retryCount + 1}")
                    retryCount++
                    if (retryCount < 10) {
                        performTvValidation(callback)
                        return@initSyncLogin
                    } else {
                        Log.e(TAG, "Max retry count reached, validation failed")
                        callback(false)
                        return@initSyncLogin
                    }
                }
                Log.i(TAG, "Validation success")
                retryCount = 0
                callback(true)
            }
        } else {
            // Channels other than isBestv skip the login check and always pass.
            Log.i(TAG, "Not Bestv channel, skip validation")
            callback(true)
        }
    }

}

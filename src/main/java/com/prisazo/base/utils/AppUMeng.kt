/*
 * Wraps the Umeng analytics SDK behind one shared instance. preInit stores the app, key, channel
 * and message secret, and init later passes the stored key, channel and secret to
 * UMConfigure.init, so preInit must run first or null values are passed. killProcess and
 * onEventObject use the Application saved by preInit, while sign-in and sign-off go straight to
 * MobclickAgent.
 */
package com.prisazo.base.utils

import android.app.Application
import android.text.TextUtils
import com.prisazo.game.utils.SharedPreferencesUtil
import com.prisazo.huyingpai.core.constant.Constant
import com.umeng.analytics.MobclickAgent
import com.umeng.commonsdk.UMConfigure
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlin.time.Duration.Companion.milliseconds

class AppUMeng {
    private var mApp: Application? = null

    private var mKey: String? = null
    private var mChannel: String? = null
    private var mMsgSecret: String? = null

    /**
     * Background IO scope for the delayed OAID fetch; SupervisorJob keeps a failed child from
     * cancelling the scope.
     */
    private val mScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    fun preInit(
        app: Application?,
        key: String?,
        msgSecret: String?,
        channel: String?
    ) {
        mApp = app
        mKey = key
        mMsgSecret = msgSecret
        mChannel = channel
        UMConfigure.preInit(app, key, channel)
        UMConfigure.setLogEnabled(false)
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO)
    }

    fun init(app: Application?) {
        UMConfigure.init(
            app,
            mKey,
            mChannel,
            UMConfigure.DEVICE_TYPE_PHONE,
            mMsgSecret
        )
        // The OAID lookup is skipped when Constant.DEVICE_TYPE is "1", the code DeviceUtils maps
        // to TV.
        if (!TextUtils.equals("1", Constant.DEVICE_TYPE)) {
            mScope.launch {
                // Waits three seconds after init before asking for the OAID.
                delay(3000.milliseconds)
                UMConfigure.getOaid(app) {
                    // The returned OAID is cached in shared preferences under "oaid".
                    SharedPreferencesUtil.putString("oaid", it)
                }
            }
        }
    }

    fun killProcess() {
        MobclickAgent.onKillProcess(mApp)
    }

    /**
     * @desc: 登录成功
     * @param: currentId 登录账号
     */
    fun loginSuccess(currentId: String?) {
        MobclickAgent.onProfileSignIn(currentId)
    }

    /**
     * @desc: 登出账号
     */
    fun logout() {
        MobclickAgent.onProfileSignOff()
    }


    /**
     * 自定义事件
     * @param eventID       String        事件ID
     * @param hashMap       Map           事件属性
     */
    fun onEventObject(eventID: String?, hashMap: HashMap<String, Any>?) {
        MobclickAgent.onEventObject(mApp, eventID, hashMap)
    }

    companion object {
        /**
         * The shared instance is exposed to Java both as a field and through getInstance().
         */
        @JvmField
        var instance = AppUMeng()

        @JvmStatic
        fun getInstance(): AppUMeng = instance
    }
}

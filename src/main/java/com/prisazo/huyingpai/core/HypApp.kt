/*
 * Application entry point that, when the process starts, runs SDK and helper setup once in a fixed
 * sequence: hot update, AppConstants, UMeng pre-init, utilities, activity tracking, payment page
 * link and title, device type, and finally statistics pre-init.
 */
package com.prisazo.huyingpai.core

import android.app.Application
import android.text.TextUtils

import com.prisazo.base.app.BaseApp
import com.prisazo.base.utils.AppUMeng
import com.prisazo.base.utils.StatisticsReport
import com.prisazo.base.utils.Utils
import com.prisazo.core.AppConstants
import com.prisazo.core.utils.DeviceUtils
import com.prisazo.game.manager.ApiManager
import com.prisazo.huyingpai.core.constant.Constant
import com.prisazo.huyingpai.core.manager.AppActivityManager
import com.draletro.core.api.APIFactory

open class HypApp : BaseApp() {
    companion object {
        /** 应用是否已启动 */
        @JvmStatic
        var isAppStarted: Boolean = false
    }

    override fun onCreate() {
        super.onCreate()
        APIFactory.enableHotUpdate(applicationContext)
        AppConstants.init(this, true)
        preInitUMengReport()
        Utils.init(this)
        AppActivityManager.init(this)
        ApiManager.getInstance().savePayUrlLink(Constant.getPrivacyFfxyUrl())
        ApiManager.getInstance().savePayTitle("解锁本剧情")
        // Maps the DEVICE_TYPE code as "1" to TV, "2" to TABLET and "3" to PAD; any other value,
        // including null, falls through to PHONE.
        if (TextUtils.equals("1", Constant.DEVICE_TYPE)) {
            AppConstants.setDeviceType(DeviceUtils.DeviceType.TV) //设备类型
        } else if (TextUtils.equals("2", Constant.DEVICE_TYPE)) {
            AppConstants.setDeviceType(DeviceUtils.DeviceType.TABLET) //设备类型
        } else if (TextUtils.equals("3", Constant.DEVICE_TYPE)) {
            AppConstants.setDeviceType(DeviceUtils.DeviceType.PAD) //设备类型
        } else {
            AppConstants.setDeviceType(DeviceUtils.DeviceType.PHONE) //设备类型
        }
        StatisticsReport.preInit()
    }

    /**
     * Pre-initialises UMeng with the application taken from AppConstants, so it is called after
     * AppConstants.init; the channel tag joins PROJECT and CHANNEL_CODE with an underscore, e.g.
     * "hyp" and "xiaomi" give "hyp_xiaomi".
     */
    private fun preInitUMengReport() {
        AppUMeng.getInstance().preInit(
            AppConstants.getApplication(), "YOUR_UMENG_APP_KEY", "",
            "${Constant.PROJECT}_${Constant.CHANNEL_CODE}"
        )
    }
}

/*
 * Collects device, screen, app and channel details into a new HashMap keyed by fixed names,
 * pulling each value from the other utility objects. Pixel sizes are converted to dp through
 * ConvertUtils.px2dp, while pixelRatio keeps the raw density.
 */
package com.prisazo.base.utils

import android.os.Build
import com.prisazo.game.manager.DeviceManager
import com.prisazo.huyingpai.core.constant.Constant

object DeviceInfoUtils {
    fun getSystemInfo(): Map<String, Any?> {
        val systemInfo: MutableMap<String, Any?> = HashMap()
        systemInfo["brand"] = Build.BRAND
        systemInfo["model"] = DeviceUtils.getModel()
        systemInfo["pixelRatio"] = ScreenUtils.getScreenDensity()
        // E.g. 1080 px at density 2.75 gives 392.7 + 0.5, truncated to 393.
        systemInfo["screenWidth"] = ConvertUtils.px2dp(ScreenUtils.getScreenWidth().toFloat())
        systemInfo["screenHeight"] = ConvertUtils.px2dp(ScreenUtils.getScreenHeight().toFloat())
        systemInfo["windowWidth"] = ConvertUtils.px2dp(ScreenUtils.getAppScreenWidth().toFloat())
        systemInfo["statusBarHeight"] =
            ConvertUtils.px2dp(BarUtils.getStatusBarHeight().toFloat())
        systemInfo["version"] = AppUtils.appVersionName
        systemInfo["system"] = DeviceUtils.getSDKVersionName()
        systemInfo["platform"] = "Android"
        systemInfo["navBarHeight"] = ConvertUtils.px2dp(BarUtils.getNavBarHeight().toFloat())

        systemInfo["language"] = LanguageUtils.getSystemLanguage().language
        systemInfo["deviceUUID"] =
            DeviceManager.getDeviceId(Utils.getApp()!!.applicationContext)
        // Stores the enum's numeric code, e.g. PHONE gives 4, not its name.
        systemInfo["uiModeType"] = DeviceUtils.getUiModelType().value
        systemInfo["channelCode"] = Constant.CHANNEL_CODE
        return systemInfo
    }
}

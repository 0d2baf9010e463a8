/*
 * Reads the device model and OS version from Build, checks the system UI mode for TV, and maps the
 * configured Constant.DEVICE_TYPE code to a UIModelType.
 */
package com.prisazo.base.utils

import android.app.UiModeManager
import android.content.Context
import android.content.res.Configuration
import android.os.Build
import android.text.TextUtils
import com.prisazo.base.data.UIModelType
import com.prisazo.huyingpai.core.constant.Constant

/**
 * 设备信息类
 */
object DeviceUtils {

    /**
     * 获取设备型号，如MI2SC
     *
     * @return 设备型号
     */
    fun getModel(): String {
        var model = Build.MODEL
        // Trims edge spaces and control characters, then removes all whitespace, so "MI 2 SC"
        // becomes "MI2SC"; a null model gives an empty string.
        model = model?.trim { it <= ' ' }?.replace("\\s*".toRegex(), "") ?: ""
        return model
    }

    /**
     * 获取设备Android 系统版本号，如5.1.1
     *
     * @return 设备Android 系统版本号
     */
    fun getSDKVersionName(): String = Build.VERSION.RELEASE ?: ""

    /**
     * 判断当前设备是否是TV
     */
    fun isTv(context: Context): Boolean {
        val uiModeManager = context.getSystemService(Context.UI_MODE_SERVICE) as UiModeManager
        // Unlike getUiModelType, this checks the running system's UI mode, not the configured
        // code.
        return uiModeManager.currentModeType == Configuration.UI_MODE_TYPE_TELEVISION
    }

    fun getUiModelType(): UIModelType {
        // Codes "1" to "3" select TV, PC and PAD; any other value, including null, falls back to
        // PHONE.
        return if (TextUtils.equals("1", Constant.DEVICE_TYPE)) {
            UIModelType.TV
        } else if (TextUtils.equals("2", Constant.DEVICE_TYPE)) {
            UIModelType.PC
        } else if (TextUtils.equals("3", Constant.DEVICE_TYPE)) {
            UIModelType.PAD
        } else {
            UIModelType.PHONE
        }
    }
}

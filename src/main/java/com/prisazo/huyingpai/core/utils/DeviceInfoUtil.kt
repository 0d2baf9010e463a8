/*
 * Collects device and app facts into a map for the web bridge and reads the Wi-Fi MAC address.
 * getSystemInfoMap fills display, version, language, device-id and channel fields, then merges
 * getBaseInfo's hardware fields into the same map. getMacAddress picks one of three private
 * readers by API level: WifiManager below 6.0, the wlan0 sysfs file on 6.x, and network-interface
 * enumeration from 7.0 on. Each reader returns an empty string when it finds no address.
 */
package com.prisazo.huyingpai.core.utils

import android.content.Context
import android.net.wifi.WifiManager
import android.os.Build
import android.text.TextUtils
import com.prisazo.base.utils.AppUtils
import com.prisazo.base.utils.BarUtils
import com.prisazo.base.utils.ConvertUtils
import com.prisazo.base.utils.DeviceUtils
import com.prisazo.base.utils.LanguageUtils
import com.prisazo.base.utils.ScreenUtils
import com.prisazo.base.utils.Utils
import com.prisazo.core.AppConstants
import com.prisazo.game.manager.DeviceManager
import com.prisazo.huyingpai.core.constant.Constant
import java.io.BufferedReader
import java.io.FileReader
import java.io.IOException
import java.net.NetworkInterface
import java.util.Collections
import java.util.HashMap
import java.util.Locale

object DeviceInfoUtil {
    
    /**
     * 获取系统信息Map
     */
    fun getSystemInfoMap(): Map<String, Any> {
        // The values have mixed types. The bar heights are converted from px to dp, and
        // Utils.getApp()!! throws NullPointerException if no application has been set.
        val result = HashMap<String, Any>()
        // 设备品牌
        result["brand"] = Build.BRAND
        // 设备型号
        result["model"] = DeviceUtils.getModel()
        // 设备像素比
        result["pixelRatio"] = ScreenUtils.getScreenDensity()
        // 状态栏高度
        result["statusBarHeight"] = ConvertUtils.px2dp(BarUtils.getStatusBarHeight())
        // 宿主版本
        result["version"] = AppUtils.appVersionName
        // 操作系统版本
        result["system"] = DeviceUtils.getSDKVersionName()
        // 客户端平台
        result["platform"] = "Android"
        // 导航条高度
        result["navBarHeight"] = ConvertUtils.px2dp(BarUtils.getNavBarHeight())
        // 语言
        result["language"] = LanguageUtils.getSystemLanguage().toLanguageTag()
        // 设置设备唯一标识符
        result["deviceUUID"] = com.prisazo.game.manager.DeviceManager.getDeviceId(Utils.getApp()!!.applicationContext)
        // 获取系统通用ui模式
        result["uiModeType"] = DeviceUtils.getUiModelType().value
        
        // 添加渠道信息
        result["channelCode"] = Constant.CHANNEL_CODE
        result["channelName"] = Constant.CHANNEL_NAME
        
        // 添加设备硬件信息
        val baseInfo = getBaseInfo()
        // putAll runs last, so any same-named key from getBaseInfo would replace one set above;
        // the names shown do not overlap. An empty map from a failed getBaseInfo adds nothing.
        result.putAll(baseInfo)
        
        return result
    }
    
    /**
     * 获取设备基础信息
     */
    fun getBaseInfo(): Map<String, Any> {
        // This call sits outside the try, so a failure here is not turned into an empty map.
        val context = AppConstants.getApplication()

        val map = HashMap<String, Any>()
        // This is all or nothing: any getter that throws discards the fields already gathered, and
        // the caller gets either all ten keys or none.
        try {
            map["deviceOem"] = DeviceManager.getDeviceOem()
            map["deviceModel"] = DeviceManager.getDeviceModel()
            map["deviceName"] = DeviceManager.getDeviceName()
            map["deviceType"] = AppConstants.getDeviceType().name
            map["systemMemorySize"] = DeviceManager.getSystemMemorySize(context)
            map["graphicsMemorySize"] = DeviceManager.getGraphicsMemorySize()
            map["graphicsDeviceName"] = DeviceManager.getGraphicsDeviceName()
            map["processorCount"] = DeviceManager.getProcessorCount()
            map["processorType"] = DeviceManager.getProcessorType()
            map["processorFrequency"] = DeviceManager.getProcessorFrequency()
        } catch (e: Exception) {
            return emptyMap()
        }
        return map
    }
    
    /**
     * 获取Mac地址
     */
    fun getMacAddress(context: Context): String {
        // For example, SDK 22 reads through WifiManager, SDK 23 through the sysfs file, and SDK 24
        // or higher through the interface list.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return getMacDefault(context)
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return getMacFromFile()
        }
        return getMacFromHardware()
    }

    /**
     * Android 6.0 之前（不包括6.0）
     * 必须的权限 <uses-permission android:name="android.permission.ACCESS_WIFI_STATE" />
     */
    private fun getMacDefault(context: Context): String {
        var mac = ""

        val wifi = context.applicationContext
            .getSystemService(Context.WIFI_SERVICE) as? WifiManager
            ?: return mac

        // Returns "" when the Wi-Fi service is missing, when there is no connection info, or when
        // the address is null or empty.
        val info = wifi.connectionInfo
        if (null == info) {
            return mac
        }
        val macAddress = info.macAddress
        if (!TextUtils.isEmpty(macAddress)) {
            // Locale.ENGLISH keeps the uppercase hex letters the same on every device locale.
            mac = macAddress!!.uppercase(Locale.ENGLISH)
        }
        return mac
    }


    /**
     * Android 7.0之前（不包括7.0）获取mac地址
     */
    private fun getMacFromFile(): String {
        var WifiAddress = ""
        try {
            // `use` closes the reader even when reading fails. Only the first line is read, an
            // empty file gives "", and a missing file is an IOException that is caught.
            WifiAddress = BufferedReader(FileReader("/sys/class/net/wlan0/address")).use { br ->
                br.readLine() ?: ""
            }

        } catch (e: IOException) {
            e.printStackTrace()
        }
        return WifiAddress.trim()
    }

    /**
     * 遍历循环所有的网络接口，找到接口是 wlan0
     * 必须的权限 <uses-permission android:name="android.permission.INTERNET" />
     */
    private fun getMacFromHardware(): String {
        try {
            val all: List<NetworkInterface> = Collections.list(NetworkInterface.getNetworkInterfaces())
            for (nif in all) {
                // Only an interface named wlan0 (any case) counts. The first match decides the
                // result, and if it has no hardware address "" is returned without checking the
                // others.
                if (!nif.getName().equals("wlan0", ignoreCase = true)) continue

                val macBytes = nif.getHardwareAddress() ?: return ""

                val res1 = StringBuilder()
                for (b in macBytes) {
                    // Each byte becomes two uppercase hex digits and a colon, with negative bytes
                    // printed unsigned; bytes 0x02 and 0xAB give "02:AB:".
                    res1.append(String.format("%02X:", b))
                }

                // Drops the trailing colon, turning "02:AB:" into "02:AB"; an empty byte array
                // yields "".
                if (res1.length > 0) {
                    res1.deleteCharAt(res1.length - 1)
                }
                return res1.toString()
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
        return ""
    }
}

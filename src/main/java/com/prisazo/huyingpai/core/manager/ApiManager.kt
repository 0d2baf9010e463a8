/*
 * Builds JSON request bodies from device data and Constant settings and posts them for app version
 * info, the visit log and cloud play, returning each response as a Result. It also holds one Gson
 * instance with custom adapters that other code gets through getApiGson.
 */
package com.prisazo.huyingpai.core.manager

import com.prisazo.base.utils.DeviceUtils
import com.prisazo.base.utils.HttpUtils
import com.prisazo.base.utils.ScreenUtils
import com.prisazo.core.AppConstants
import com.prisazo.game.manager.DeviceManager
import com.prisazo.game.net.NetConstant
import com.prisazo.game.utils.LogUtils
import com.prisazo.huyingpai.core.constant.Constant
import com.google.gson.internal.bind.DateTypeAdapter
import com.prisazo.huyingpai.core.gson.MapDeserializerDoubleAsIntFix
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken

import java.util.Date

import org.json.JSONObject

object ApiManager {

    const val BASE_URL = "https://vendor.example/"
    const val GET_APP_VERSION_INFO = "${BASE_URL}API_USER/apkversion/get"
    const val POST_CLOUD_PLAY = "cloudPlay"
    const val POST_LOG_REPORT = "https://web.vendor.example/logServer/log/ai/hyp"

    /**
     * Built once when the object is first used; Map<String, Any> goes through
     * MapDeserializerDoubleAsIntFix and Date through DateTypeAdapter, and every caller of
     * getApiGson shares this instance.
     */
    private val apiGson: Gson = GsonBuilder().run {
        registerTypeAdapter(
            object : TypeToken<Map<String, Any>>() {}.type,
            MapDeserializerDoubleAsIntFix()
        )
        registerTypeAdapter(Date::class.java, DateTypeAdapter())
        create()
    }
    fun getApiGson() = apiGson

    suspend fun getAppVersionInfo(versionName: Int): Result<String> {
        val param = JSONObject().apply {
            put("nodeCode", "001000")
            // With no top activity the let block is skipped, so the body holds only nodeCode,
            // without item, project or versionCode. TV devices send item "gg", others "gp".
            AppActivityManager.getTopActivity()?.let {
                if (DeviceUtils.isTv(it)) {
                    put("item", "gg")
                } else {
                    put("item", "gp")
                }
                put("project", Constant.PROJECT)
                put("versionCode", versionName)
            }

        }.toString()
        // All three requests post plain JSON.
        return HttpUtils.postJson(GET_APP_VERSION_INFO, param)
    }

    /**
     * The visit log is rebuilt on each call, so it reflects the device and Constant values at that
     * moment.
     */
    suspend fun postLogReport(): Result<String> {
        val json = createVisitLog()
        return HttpUtils.postJson(POST_LOG_REPORT, json)
    }

    suspend fun getCloudPlay(): Result<String> {
        // Integer division by 1024, so 8192 gives 8 and any value under 1024 gives 0; a result of
        // zero or less is sent as "0".
        val systemMemorySize =
            DeviceManager.getSystemMemorySize(AppConstants.getApplication()) / 1024
        // Fully qualified because it names the game module's ApiManager, a different class from
        // this object.
        val userId = com.prisazo.game.manager.ApiManager.getInstance().getUserId()
        // Keeps only the text before the first dot, so "12.1" becomes "12"; a version with no dot
        // is sent whole.
        val androidVersion = DeviceUtils.getSDKVersionName().split(".")[0]
        val jsonObject = JSONObject().apply {
            put("effectiveApp", Constant.PROJECT)
            put("effectiveChannel", Constant.CHANNEL_CODE)
            put("androidVersion", androidVersion)
            put(
                "phoneMemory",
                if (systemMemorySize > 0L) systemMemorySize.toString() else "0"
            )
            put("devUid", userId.toString())
        }
        // This host comes from NetConstant, unlike GET_APP_VERSION_INFO, which is built on
        // BASE_URL.
        val url = NetConstant.HOST_API_USER_URL() + POST_CLOUD_PLAY
        return HttpUtils.postJson(url, jsonObject.toString())
    }

    fun createVisitLog(): String {
        val screenWH = ScreenUtils.getScreenWidth().toString() + "*" + ScreenUtils.getScreenHeight()
        val reportData = JSONObject().apply {
            put("log_type", "visit")
            put("channel", Constant.CHANNEL_CODE)
            put("project", Constant.PROJECT)
            // tvType is the device type enum's ordinal plus one, so the first constant sends 1;
            // reordering that enum changes the numbers sent. deviceType below puts the enum value
            // itself.
            put("tvType", com.prisazo.core.utils.DeviceUtils.getDeviceType(AppConstants.getApplication()).ordinal + 1)
            put(
                "version",
                DeviceManager.getAppVersionCode(AppConstants.getApplication())
            )
            put(
                "appVersion",
                DeviceManager.getAppVersionName(AppConstants.getApplication())
            )
            put("deviceModel", DeviceManager.getDeviceModel())
            put("deviceName", DeviceManager.getDeviceName())
            put(
                "deviceType",
                com.prisazo.core.utils.DeviceUtils.getDeviceType(AppConstants.getApplication())
            )
            // Sent unscaled here, while getCloudPlay divides the same value by 1024.
            put(
                "systemMemorySize",
                DeviceManager.getSystemMemorySize(AppConstants.getApplication())
            )
            put("processorCount", DeviceManager.getProcessorCount())
            put("processorType", DeviceManager.getProcessorType())
            put("processorFrequency", DeviceManager.getProcessorFrequency())
            put("graphicsMemorySize", DeviceManager.getGraphicsMemorySize())
            put("graphicsDeviceName", DeviceManager.getGraphicsDeviceName())
            put("screenWH", screenWH)
        }.toString()
        // The full payload is logged before it is returned to postLogReport.
        LogUtils.d("reportData $reportData")
        return reportData
    }

}

/*
 * Wraps the Report analytics component: preInit hands it the application, and init then sets
 * logging, the lifecycle listener, headers, the endpoint and device-level common parameters, and
 * starts a region lookup. Each report call first refreshes user identity on the caller's thread.
 * It then hands the event to one background thread, so events reach Report in the order they were
 * submitted. The region lookup runs in an IO coroutine scope, keeps city, province and carrier in
 * private fields, and pushes them into Report's common parameters. appExit sends a last event and
 * detaches the lifecycle listener.
 */
package com.prisazo.base.utils

import android.text.TextUtils
import com.prisazo.android.components.device.DeviceInfo
import com.prisazo.android.components.report.Report
import com.prisazo.android.components.report.ReportActionType
import com.prisazo.android.components.report.ReportAppLifecycleListener
import com.prisazo.android.components.report.ReportEvent
import com.prisazo.android.components.report.ReportUserType
import com.prisazo.core.AppConstants
import com.prisazo.game.manager.DeviceManager
import com.prisazo.game.manager.MemberInfoManager
import com.prisazo.game.utils.LogUtils
import com.prisazo.game.utils.SharedPreferencesUtil
import com.prisazo.huyingpai.core.constant.Constant
import com.google.gson.Gson
import com.google.gson.JsonObject
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

object StatisticsReport {
    val TAG = "StatisticsReport"
    var GSON = Gson()
    val CITY_URL = "https://area-service.example/API_UBP/area/get"
    /**
     * Scope for network work: SupervisorJob keeps one failed launch from cancelling the scope, and
     * the handler logs uncaught exceptions instead of passing them to the thread's default
     * handler.
     */
    val StatisticsReport_IO = CoroutineScope(Dispatchers.IO + SupervisorJob() + CoroutineExceptionHandler { _, throwable ->
        LogUtils.e(TAG, "Coroutine exception: ${throwable.message} $throwable")
        throwable.printStackTrace()
    })
    /**
     * Single worker thread, so tasks run one at a time in submission order; an exception escaping
     * a task only prints its stack trace.
     */
    val EXECUTORS: ExecutorService = Executors.newSingleThreadExecutor { r ->
        Thread(r, TAG).apply {
            setUncaughtExceptionHandler { _, e -> e.printStackTrace() }
        }
    }

    /**
     * Turns foreground and background transitions into immediate reports, with the length of the
     * previous phase in seconds as dataInfo.
     */
    val lifecycleListener = object : ReportAppLifecycleListener {
        override fun onAppForeground(lastBackgroundDurationSeconds: Long) {
            reportImmediately(
                ReportEvent(
                    actionType = "AppForeground",
                    pageType = "应用切前台",
                    actionResult = ReportActionType.Foreground.value,
                    dataInfo = lastBackgroundDurationSeconds.toString()
                )
            )
        }

        override fun onAppBackground(foregroundDurationSeconds: Long) {
            reportImmediately(
                ReportEvent(
                    actionType = "AppBackground",
                    pageType = "应用切后台",
                    actionResult = ReportActionType.Background.value,
                    dataInfo = foregroundDurationSeconds.toString(),
                    )
            )
        }

        // App launch produces no event here.
        override fun onAppLaunch() {}

    }

    fun preInit(){
        Report.init(AppConstants.getApplication())
    }

    fun init() {
        Report.setLogEnabled(LogUtils.MYLOG_SWITCH)
        registerReportAppLifecycleListener()
        // The region lookup is asynchronous, so init returns before province, city and carrier are
        // known.
        setReportCommon()
        Report.setReportHeaders(
            mapOf(
                "md5" to "GYWmhK2MfuQtDc9Cj8Fbw9hGoJwQ+f3W/RapEQlHrmmtE+/5SUJ8uw==",
                "sign" to "iDKHTGGn18ZH6HEBb4T9QNpO063mbgaDeZ+Wr+c0EBj7lqVZ0pZaasNZzrktbs5qWdfK224PRtc4qxCvDguH6w=="
            )
        )
        Report.setReportEndpoint("https://bi-service.example/bi-api/api/game/track/hyp/batch")
        // Only non-null arguments are applied, so later partial calls such as the region lookup
        // leave these device fields untouched.
        setReportParams(
            appItem = Constant.CHANNEL_CODE,
            appProject = Constant.PROJECT,
            deviceId=DeviceManager.getDeviceId(AppConstants.getApplication().applicationContext),
            osType = "android" + when (Constant.IS_CLOUD) {
                true -> "_cloud"
                false -> ""
            },
            osVersion = DeviceInfo.getOsVersion(AppConstants.getApplication().applicationContext),
            appVersion = DeviceInfo.getAppVersion(AppConstants.getApplication().applicationContext),
            appName = DeviceInfo.getAppName(AppConstants.getApplication().applicationContext),
            deviceBrand = DeviceInfo.getBrand(AppConstants.getApplication().applicationContext),
            deviceModel = DeviceInfo.getModel(AppConstants.getApplication().applicationContext),
            networkType = DeviceInfo.getNetworkType(AppConstants.getApplication().applicationContext)
        )
    }

    /**
     * A null argument leaves the matching Report field as it was, while any non-null value, even
     * an empty string, overwrites it; for example setReportParams(city = "x") changes only the
     * city.
     */
    fun setReportParams(
        uid: String? = null,
        userId: String? = null,
        appItem: String? = null,
        appProject: String? = null,
        province: String? = null,
        city: String? = null,
        deviceId: String? = null,
        osType: String? = null,
        osVersion: String? = null,
        appVersion: String? = null,
        appName: String? = null,
        deviceBrand: String? = null,
        deviceModel: String? = null,
        networkType: String? = null,
        carrier: String? = null,
        promotionFlag: String? = null,
        userType: String? = null,
        oaid: String? = null,
    ) {
        uid?.let { Report.setUid(it) }
        userId?.let { Report.setUserId(it) }
        appItem?.let { Report.setAppItem(it) }
        appProject?.let { Report.setAppProject(it) }
        province?.let { Report.setProvince(it) }
        city?.let { Report.setCity(it) }
        deviceId?.let { Report.setDeviceId(it) }
        osType?.let { Report.setOsType(it) }
        osVersion?.let { Report.setOsVersion(it) }
        appVersion?.let { Report.setAppVersion(it) }
        appName?.let { Report.setAppName(it) }
        deviceBrand?.let { Report.setDeviceBrand(it) }
        deviceModel?.let { Report.setDeviceModel(it) }
        networkType?.let { Report.setNetworkType(it) }
        carrier?.let { Report.setCarrier(it) }
        promotionFlag?.let { Report.setPromotionFlag(it) }
        userType?.let { Report.setUserType(it) }
        oaid?.let { Report.setOaid(it) }
    }

    fun registerReportAppLifecycleListener() {
        Report.addAppLifecycleListener(lifecycleListener)
    }

    // 通用 JSON 转 ReportEvent
    fun report(json: String) {
        if (TextUtils.isEmpty(json)) return
        setUserInfo()
        // Parsing happens on the worker thread, so malformed JSON throws there and never reaches
        // the caller.
        EXECUTORS.execute {
            LogUtils.d(TAG, json)
            Report.report(event = GSON.fromJson(json, ReportEvent::class.java))
        }
    }

    fun report(event: ReportEvent) {
        // An event with an empty actionType is dropped before user info is refreshed.
        if(event.actionType.isEmpty())return
        setUserInfo()
        EXECUTORS.execute {
            LogUtils.d(TAG, GSON.toJson(event))
            Report.report(event = event)
        }
    }

    fun reportImmediately(event: ReportEvent) {
        if(event.actionType.isEmpty())return
        setUserInfo()
        // Shares the single worker thread with report, so an immediate event still waits behind
        // tasks already queued.
        EXECUTORS.execute {
            LogUtils.d(TAG, GSON.toJson(event))
            Report.reportImmediately(event = event)
        }
    }

    // 用户信息设置
    fun setUserInfo() {
        val memberInfo = MemberInfoManager.getInstance().memberInfo
        // Cases are tried in order. A positive order gives memberId as Paid. Otherwise a non-empty
        // memberId gives Registered. Otherwise a non-empty userId gives Guest, and no member info
        // gives an empty id as Guest. Example: order 0, memberId "", userId "u1" yields ("u1",
        // Guest).
        val (id, type) = when {
            memberInfo != null && memberInfo.order > 0 -> memberInfo.memberId to ReportUserType.Paid.value
            memberInfo != null && memberInfo.memberId.isNotEmpty() -> memberInfo.memberId to ReportUserType.Registered.value
            memberInfo != null && memberInfo.userId.isNotEmpty() -> memberInfo.userId to ReportUserType.Guest.value
            else -> "" to ReportUserType.Guest.value
        }
        Report.setUserType(type)
        Report.setUserId(id)
        // uid is sent only when positive; otherwise it is set to an empty string, so a previous
        // user's uid is overwritten.
        if(memberInfo!=null&&memberInfo.uid>0){
            Report.setUid(memberInfo.uid.toString())
        }else{
            Report.setUid("")
        }
        // Reread from preferences on every call, empty when none is stored.
        Report.setOaid(SharedPreferencesUtil.getString("oaid",""))
    }

    /**
     * Region values from the last successful lookup; an empty city or province makes
     * setReportCommon fetch again.
     */
    private var city = ""
    private var province = ""
    private var isp = ""

    /**
     * Returns null for a missing key, JSON null, an object or array, or an empty string; numbers
     * and booleans come back in their string form.
     */
    private fun JsonObject.optString(key: String): String? {
        val element = get(key) ?: return null
        return if (element.isJsonNull || !element.isJsonPrimitive) null else element.asString.takeIf { it.isNotEmpty() }
    }

    // 地区信息缺失时请求一次，并写入公共上报参数
    fun setReportCommon() {
        EXECUTORS.execute {
            // Fetches only while city or province is empty; once both are filled, later calls do
            // nothing.
            if (TextUtils.isEmpty(city) || TextUtils.isEmpty(province)) {
                StatisticsReport_IO.launch {
                    val resultGG = HttpUtils.post(
                        CITY_URL, null, mapOf(
                            "md5" to "GYWmhK2MfuQtDc9Cj8Fbw9hGoJwQ+f3W/RapEQlHrmmtE+/5SUJ8uw==",
                            "sign" to "iDKHTGGn18ZH6HEBb4T9QNpO063mbgaDeZ+Wr+c0EBj7lqVZ0pZaasNZzrktbs5qWdfK224PRtc4qxCvDguH6w=="
                        )
                    )
                    // A failed request is ignored, leaving the fields empty so the next
                    // setReportCommon call tries again.
                    if (resultGG.isSuccess) {
                        val json = resultGG.getOrThrow()
                        // A body that is not a JSON object, or a data field that is not an object,
                        // throws here and is only logged by the scope's handler.
                        val root = GSON.fromJson(json, JsonObject::class.java)
                        if (root.has("data")) {
                            val data = root.get("data").asJsonObject
                            // Missing values become empty strings; provinceCode is saved to
                            // preferences only when present, so a stored code survives a response
                            // without one.
                            val sCityCode = data.optString("cityCode") ?: ""
                            val sProvinceCode = data.optString("provinceCode")
                            if (!sProvinceCode.isNullOrEmpty()) {
                                SharedPreferencesUtil.putString("provinceCode", sProvinceCode)
                            }
                            val sIp = data.optString("isp") ?: ""
                            city = sCityCode
                            province = sProvinceCode ?: ""
                            isp = sIp
                            // A partial update, so the device fields set in init stay intact.
                            setReportParams(
                                province = province,
                                city = city,
                                carrier = isp
                            )
                        }
                    }
                }
            }
        }
    }

    fun appExit() {
        // The final event carries the seconds from launch to exit, and 1500 is passed as
        // reportOnExit's second argument; removing the listener afterwards stops further
        // transition events.
        Report.reportOnExit(
            ReportEvent(
                actionType = "AppExit",
                pageType = "应用退出",
                actionResult = ReportActionType.Exit.value,
                dataInfo = Report.launchToExitDurationSeconds.toString()
            ),1500
        )
        Report.removeAppLifecycleListener(lifecycleListener)
    }
}

/*
 * Answers web-bridge calls from page script. The two system-info requests build their payload from
 * DeviceInfoUtil's map, serialize it with Gson and either pass it to the callback or return it as
 * a string. The asynchronous variant also initializes ApiManager with the top activity after it
 * replies. The exit call shuts down analytics, reports the exit and ends the app, then either
 * kills the process or, in cloud mode, leaves the exit to MainActivity.
 */
package com.prisazo.huyingpai.core.module

import android.app.Activity
import android.os.Process
import com.prisazo.base.utils.AppUMeng
import com.prisazo.game.utils.GsonUtils
import com.prisazo.base.utils.ReflectionUtils
import com.prisazo.base.utils.StatisticsReport
import com.prisazo.game.manager.ApiManager
import com.prisazo.game.utils.LogUtils
import com.prisazo.huyingpai.core.MainActivity
import com.prisazo.huyingpai.core.bean.JsResponse
import com.prisazo.huyingpai.core.constant.Constant
import com.prisazo.huyingpai.core.manager.AppActivityManager
import com.prisazo.huyingpai.core.utils.DeviceInfoUtil
import com.prisazo.huyingpai.core.view.webview.WVJBWebViewClient
import kotlin.system.exitProcess

/**
 * 获取系统信息
 */
class Model_system {

    /**
     * 获取系统信息
     * @param params 传入的参数
     * @param callback 回调
     */
    fun getSystemInfo(params: String?, callback: WVJBWebViewClient.WVJBResponseCallback?) {
        val result: Map<String, Any> = DeviceInfoUtil.getSystemInfoMap()
        LogUtils.d("getSystemInfo", GsonUtils.toJson(result))
        val activity: Activity? = AppActivityManager.topActivity
        // The reply goes out before the top-activity check, so the page always gets its answer;
        // ApiManager init runs only when an activity is on top.
        callback?.callback(JsResponse("success", GsonUtils.toJson(result)))
        if (activity == null) return
        ApiManager.getInstance().init(activity, Constant.PROJECT)
    }

    /**
     * @param params 传入的参数
     * @return 获取系统信息
     */
    fun getSystemInfoSync(params: String?): String {
        val systemInfoMap: Map<String, Any> = DeviceInfoUtil.getSystemInfoMap()
        // The map goes into JsResponse as is and the whole response is serialized once, whereas
        // getSystemInfo passes the map already turned into a JSON string.
        return GsonUtils.toJson(JsResponse("success", systemInfoMap))
    }

    /**
     * 退出应用
     * @param params 传入的参数
     * @param callback 回调
     */
    fun exit(params: String?, callback: WVJBWebViewClient.WVJBResponseCallback?) {
        AppUMeng.getInstance().killProcess()
        // 上报应用退出
        StatisticsReport.appExit()
        // 结束应用
        ReflectionUtils.appEnd(0)
        // 结束进程（云手机模式下走应用内退出，不强杀进程）
        if (!Constant.IS_CLOUD) {
            // Outside cloud mode the process is killed at once, with exitProcess(0) as a second
            // way out; neither branch invokes the callback.
            Process.killProcess(Process.myPid())
            exitProcess(0)
        } else {
            // The process stays alive here; performCloudExit runs only when the top activity is a
            // MainActivity, and with no top activity nothing more happens.
            AppActivityManager.topActivity.let { top ->
                if (top is MainActivity) top.performCloudExit()
            }
        }
    }
}

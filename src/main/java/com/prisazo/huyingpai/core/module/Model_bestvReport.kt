/*
 * Forwards report calls from the web page to the helper returned by ReflectionUtils.getInstance(),
 * with one method each for logout, search, play event, tab selection and tag selection. Each
 * method logs its params and, apart from logout, returns early on empty input. Every helper call
 * is null-safe, so nothing happens when there is no helper instance. None of the methods answers
 * through callback.
 */
package com.prisazo.huyingpai.core.module

import android.text.TextUtils
import com.prisazo.base.utils.JsonTool
import com.prisazo.base.utils.ReflectionUtils
import com.prisazo.game.utils.LogUtils
import com.prisazo.huyingpai.core.callback.IBesReportHelper
import com.prisazo.huyingpai.core.view.webview.WVJBWebViewClient

/**
 * bestv 数据上报
 */
class Model_bestvReport {
    companion object {
        private const val TAG = "Model_bestvReport"
    }

    //登出
    /**
     * 账号退出
     */
    fun logout(params: String?, callback: WVJBWebViewClient.WVJBResponseCallback) {
        LogUtils.d(TAG, "登出：$params")
        val helper = ReflectionUtils.getInstance()
        helper?.logout()
    }

    //搜索
    /**
     * 搜索
     */
    fun playSearch(params: String?, callback: WVJBWebViewClient.WVJBResponseCallback) {
        LogUtils.d(TAG, "搜索：$params")
        if (TextUtils.isEmpty(params)) {
            return
        }

        val keyWord = JsonTool(params).key("keyWord").stringValue()
        // Only a null keyWord is filtered out here, so an empty keyWord is still reported.
        if (keyWord != null) {
            ReflectionUtils.getInstance()?.playSearch(keyWord)
        }

    }

    // 播放事件上报
    /**
     * 播放事件上报
     */
    fun playEvent(params: String?, callback: WVJBWebViewClient.WVJBResponseCallback) {
        LogUtils.d(TAG, "播放事件上报：$params")
        if (TextUtils.isEmpty(params)) {
            return
        }
        val tool = JsonTool(params)
        val videoId = tool.key("videoId").stringValue()
        // videoId is the only required field, so the !! below cannot fail. A missing videoName is
        // sent as an empty string.
        if (TextUtils.isEmpty(videoId)) {
            return
        }
        val videoName = tool.key("videoName").stringValue()
        val videoLength = tool.key("videoLength").longValue()
        val videoProgress = tool.key("videoProgress").longValue().toLong()
        val action = tool.key("action").intValue()
        ReflectionUtils.getInstance()?.playEventReport(
            videoId!!, videoName ?: "", videoLength, videoProgress, action
        )
    }

    // 选中Tab上报
    fun selectTab(params: String?, callback: WVJBWebViewClient.WVJBResponseCallback) {
        LogUtils.d(TAG, "\u2eda\u2fafTab：$params")
        if (TextUtils.isEmpty(params)) {
            return
        }
        // Unlike playSearch and playEvent, the tab and tag reports pass the raw params string
        // through without parsing it.
        ReflectionUtils.getInstance()?.selectTab(params!!)
    }

    // 选中Tab标签上报
    /**
     * 选中Tab标签上报
     */
    fun selectTag(params: String?, callback: WVJBWebViewClient.WVJBResponseCallback) {
        LogUtils.d(TAG, "tag：$params")
        if (TextUtils.isEmpty(params)) {
            return
        }
        ReflectionUtils.getInstance()?.selectTag(params!!)
    }
}

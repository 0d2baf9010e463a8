/*
 * Checks an activity's exact runtime class name against a fixed set. On a match, it paints the
 * window decor view, the content view and the first WebView found depth-first under content black.
 */
package com.prisazo.huyingpai.core.utils

import android.app.Activity
import android.graphics.Color
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView

/**
 * 黑色背景 Activity 自动统一处理
 *
 * 对黑色背景集合中的 Activity，将 decorView、content 区域以及找到的第一个 WebView
 * 的背景色强制设为黑色；其他页面不动。
 *
 * 调用方式：WebViewBackgroundUtil.applyBlackBackgroundIfNeeded(activity)
 */
object WebViewBackgroundUtil {

    private val BLACK_BACKGROUND_ACTIVITIES = setOf(
        "com.brivetor.web.WebViewActivity",
        "com.prisazo.huyingpai.core.view.activity.SuperCloudActivity",
        "com.prisazo.huyingpai.core.MainActivity",
        "com.prisazo.ai.hyp.HypMobileActivity",
    )

    fun applyBlackBackgroundIfNeeded(activity: Activity) {
        val cls = activity.javaClass.name
        // The match is on the exact class name, so subclasses of the listed activities do not
        // match.
        val hit = cls in BLACK_BACKGROUND_ACTIVITIES
        Log.d("WebViewBgUtil", "applyBlack check: $cls hit=$hit")
        if (!hit) return
        // 1) 整个 window 的 decorView 强制黑
        activity.window?.decorView?.setBackgroundColor(Color.BLACK)
        // 2) content / 内容区域强制黑
        val content = activity.findViewById<ViewGroup>(android.R.id.content) ?: return
        // If content is missing, the decor view is already black but the content and WebView steps
        // are skipped.
        content.setBackgroundColor(Color.BLACK)
        // 3) 找第一个 WebView 也强制黑（兜底）
        findWebView(content)?.setBackgroundColor(Color.BLACK)
    }

    /**
     * Pre-order depth-first search in child order: the first WebView reached is returned, and any
     * WebView deeper inside it is not visited.
     */
    private fun findWebView(root: View): WebView? {
        if (root is WebView) return root
        if (root is ViewGroup) {
            for (i in 0 until root.childCount) {
                val r = findWebView(root.getChildAt(i))
                if (r != null) return r
            }
        }
        return null
    }
}

/*
 * Callbacks a host implements to receive page events from BaseWebChromeClient: bridge readiness,
 * load progress and completion, title changes and fullscreen views.
 */
package com.prisazo.huyingpai.core.view.webview

import android.view.View
import android.webkit.WebChromeClient

interface IWebViewListener {
    val webViewLoadUrl: String

    fun loadData(data: String?)
    fun bridgeReady()
    fun progressChanged(newProgress: Int)
    fun finishProgress()
    fun setWebViewTitle(title: String?)
    fun onShowCustomView(view: View?, callback: WebChromeClient.CustomViewCallback?)
    fun onHideCustomView()
}

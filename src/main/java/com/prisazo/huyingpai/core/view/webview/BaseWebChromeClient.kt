/*
 * Relays page events to an IWebViewListener and provides a synchronous JavaScript-to-native
 * channel through prompt dialogs. A prompt whose message is "//" is never shown. Its default value
 * is either the bridge-ready signal or a JSON object with api and params, which is routed through
 * RouterUtils.dispatcherRouter, and the router's result becomes the prompt's answer. Progress,
 * title and fullscreen custom views are forwarded to the listener. Alert, confirm and unload
 * dialogs only log and keep the default behaviour.
 */
package com.prisazo.huyingpai.core.view.webview

import android.view.View
import android.webkit.JsPromptResult
import android.webkit.JsResult
import android.webkit.WebChromeClient
import android.webkit.WebView
import com.prisazo.base.utils.JsonTool
import com.prisazo.game.utils.LogUtils
import com.prisazo.huyingpai.core.RouterUtils

class BaseWebChromeClient(webViewListener: IWebViewListener, val webView: BaseWebView) : WebChromeClient() {

    companion object {
        const val TAG = "MainWebChromeClient"
    }

    private var mWebViewConfig: IWebViewListener? = webViewListener

    /**
     * 混合js与原生 PROMPT 拦截处理
     */
    override fun onJsPrompt(view: WebView?, url: String?, message: String?, defaultValue: String?, result: JsPromptResult): Boolean {
        LogUtils.d("MainWebChromeClient", "onJsPrompt: url:$url,message:$message,defaultValue:$defaultValue")
        // The "//" message marks bridge calls; any other prompt falls through to the default
        // dialog.
        if ("//" == message) {
            if ("bridge/ready" == defaultValue) {
                mWebViewConfig?.bridgeReady()
                result.confirm()
                return true
            }
            // For example, the default value {"api":"x","params":"..."} routes to api x; a value
            // with no api key throws at the !! below.
            val tool = JsonTool(defaultValue)
            val api = tool.key("api").stringValue()!!
            val params = tool.key("params").stringValue()
            val routerResult = RouterUtils.dispatcherRouter(api, params)
            LogUtils.d("MainWebChromeClient", "routerResult:$routerResult")
            // Confirming with a value makes the page's prompt() call return the router result, so
            // the page gets the answer synchronously.
            result.confirm(routerResult)
            return true
        }
        return super.onJsPrompt(view, url, message, defaultValue, result)
    }

    /**
     * js与原生 alert 拦截处理
     */
    override fun onJsAlert(webView: WebView?, url: String?, message: String?, jsResult: JsResult?): Boolean {
        LogUtils.d("MainWebChromeClient", "onJsAlert() called with: webView = [" + webView + "], url = [" + url + "], message = [" + message + "], jsResult = [" + jsResult + "]")
        return super.onJsAlert(webView, url, message, jsResult)
    }

    override fun onJsConfirm(webView: WebView?, url: String?, message: String?, jsResult: JsResult?): Boolean {
        LogUtils.d("MainWebChromeClient", "onJsConfirm() called with: webView = [$webView], s = [$url], s1 = [$message], jsResult = [$jsResult]")
        return super.onJsConfirm(webView, url, message, jsResult)

    }

    override fun onJsBeforeUnload(webView: WebView?, url: String?, message: String?, jsResult: JsResult?): Boolean {
        return super.onJsBeforeUnload(webView, url, message, jsResult)
    }

    /**
     * 网页加载进度
     */
    override fun onProgressChanged(view: WebView?, newProgress: Int) {
        LogUtils.d("MainWebChromeClient", "onProgressChanged() called with: view = [${view}], newProgress = [${newProgress}]")
        super.onProgressChanged(view, newProgress)
        // Assumes a listener is set, since the other callbacks use ?. here instead.
        mWebViewConfig!!.progressChanged(newProgress)
        // finishProgress fires on every report of 100 or more, so it may run more than once for a
        // page.
        if (newProgress >= 100) {
            mWebViewConfig?.finishProgress()
        }
    }

    /**
     * 设置网页标题
     */
    override fun onReceivedTitle(view: WebView?, title: String?) {
        super.onReceivedTitle(view, title)
        mWebViewConfig?.setWebViewTitle(title)
    }

    /**
     * 交由监听器显示全屏自定义视图
     */
    override fun onShowCustomView(view: View?, callback: CustomViewCallback?) {
        // With no listener, the request is dropped and the callback is never invoked.
        mWebViewConfig?.onShowCustomView(view, callback)
    }

    /**
     * 取消全屏
     */
    override fun onHideCustomView() {
        mWebViewConfig?.onHideCustomView()
    }
}

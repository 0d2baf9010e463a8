/*
 * Abstract activity that hosts one BaseWebView. onCreate inflates layoutResId, adds the web view
 * to containerViewId with an optional full-screen splash image on top, and wires AppWebViewClient
 * and BaseWebChromeClient. It then subscribes to DataViewModel state and EventBus, and loads the
 * page unless waitForDeviceInfo defers loading. Chrome-client callbacks reach overridable methods
 * through webViewListener, while CallJs states and WebViewEvents become callJs calls on the UI
 * thread. onDestroy undoes the registrations and destroys the web view.
 */
package com.prisazo.huyingpai.core.view.activity

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.widget.ImageView
import com.prisazo.game.utils.GsonUtils
import com.prisazo.game.utils.LogUtils
import com.prisazo.huyingpai.R
import com.prisazo.huyingpai.core.bean.JsResponse
import com.prisazo.huyingpai.core.event.WebViewEvent
import com.prisazo.huyingpai.core.manager.App2JsManager
import com.prisazo.huyingpai.core.view.webview.AppWebViewClient
import com.prisazo.huyingpai.core.view.webview.BaseWebChromeClient
import com.prisazo.huyingpai.core.view.webview.BaseWebView
import com.prisazo.huyingpai.core.view.webview.IWebViewListener
import com.prisazo.huyingpai.core.viewmodel.DataViewModel
import com.prisazo.huyingpai.core.viewmodel.ViewModelHelper
import com.prisazo.huyingpai.core.viewmodel.listener.StateListener
import com.prisazo.huyingpai.core.viewmodel.state.ViewModelState
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * H5 容器基类：在 containerViewId 中创建带 JS 桥的 BaseWebView，
 * 把 DataViewModel 的 CallJs 状态转发给页面（app2Web），并注册 EventBus。
 */
abstract class BaseMobileActivity : Activity() {

    /** 页面就绪前是否显示启动遮罩 */
    open val showSplashScreen: Boolean = false
    /** 为 true 时不自动加载页面，由子类稍后调用 loadWebViewUrl */
    open val waitForDeviceInfo: Boolean = false
    /**
     * Subclasses supply the layout and the id of the ViewGroup in it that receives the web view.
     * findViewById must find that group, or addView in onCreate fails.
     */
    abstract val layoutResId: Int
    abstract val containerViewId: Int

    /**
     * Assigned in onCreate before the state listener is added, and read again in onDestroy to
     * remove that listener.
     */
    protected lateinit var viewModel: DataViewModel
    protected var webView: BaseWebView? = null
    private var splashView: View? = null

    /**
     * runOnUiThread runs the JS call at once on the UI thread and posts it from any other thread.
     * States other than CallJs are ignored.
     */
    private val stateListener = StateListener { state ->
        if (state is ViewModelState.CallJs) {
            runOnUiThread { webView?.callJs(state.api, state.params, null) }
        }
    }

    /** BaseWebChromeClient 的回调转给本 Activity 的可覆盖方法 */
    private val webViewListener = object : IWebViewListener {
        // For example, with getWebViewLoadUrl() null and getWebViewUrl() returning a URL, that URL
        // is reported; with both null, the empty string is.
        override val webViewLoadUrl: String
            get() = getWebViewLoadUrl() ?: getWebViewUrl() ?: ""

        // Null strings from the chrome client become empty strings before they reach the
        // overridable methods, whose parameters are non-null.
        override fun loadData(data: String?) = this@BaseMobileActivity.loadData(data ?: "")
        override fun bridgeReady() = this@BaseMobileActivity.bridgeReady()
        override fun progressChanged(newProgress: Int) = this@BaseMobileActivity.progressChanged(newProgress)
        override fun finishProgress() = this@BaseMobileActivity.finishProgress()
        override fun setWebViewTitle(title: String?) = this@BaseMobileActivity.setWebViewTitle(title ?: "")
        override fun onShowCustomView(view: View?, callback: WebChromeClient.CustomViewCallback?) =
            this@BaseMobileActivity.onShowCustomView(view, callback)
        override fun onHideCustomView() = this@BaseMobileActivity.onHideCustomView()
    }

    open fun getWebViewUrl(): String? = null

    /** 非空时优先于 getWebViewUrl 加载 */
    open fun getWebViewLoadUrl(): String? = null

    open fun setWebViewTitle(title: String) {}
    open fun progressChanged(newProgress: Int) {}
    open fun loadData(data: String) {}

    /** 首页返回键：返回 true 表示已处理（不退出） */
    open fun onHomePageBackPressed(): Boolean = false

    /**
     * Both bridge readiness and load completion hide the splash. Whichever comes first removes it,
     * and the second call finds splashView null.
     */
    open fun bridgeReady() {
        hideSplash()
    }

    open fun finishProgress() {
        hideSplash()
    }

    abstract fun onShowCustomView(view: View?, callback: WebChromeClient.CustomViewCallback?)
    abstract fun onHideCustomView()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(layoutResId)
        val container = findViewById<ViewGroup>(containerViewId)
        val web = BaseWebView(this)
        container.addView(web, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        val client = AppWebViewClient(web)
        web.setWebViewClient(client)
        web.webChromeClient = BaseWebChromeClient(webViewListener, web)
        webView = web
        // The web view was added first, so this image, added later, draws above it until
        // hideSplash removes it.
        if (showSplashScreen) {
            splashView = ImageView(this).apply {
                setImageResource(R.drawable.hyp_splash)
                scaleType = ImageView.ScaleType.FIT_XY
            }
            container.addView(splashView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }
        viewModel = ViewModelHelper.getViewModel(DataViewModel::class.java)
        viewModel.addStateListener(stateListener)
        // Registered after the view-model listener; onDestroy unregisters the two in the opposite
        // order.
        EventBus.getDefault().register(this)
        // With waitForDeviceInfo true nothing is loaded here, and the subclass must call
        // loadWebViewUrl itself.
        if (!waitForDeviceInfo) {
            loadWebViewUrl()
        }
    }

    protected fun loadWebViewUrl() {
        // Same precedence as webViewLoadUrl. A null or empty result loads nothing, leaving the web
        // view blank.
        val url = getWebViewLoadUrl() ?: getWebViewUrl()
        LogUtils.d("BaseMobileActivity", "loadWebViewUrl: $url")
        if (!url.isNullOrEmpty()) webView?.loadUrl(url)
    }

    private fun hideSplash() {
        // Removes the image from whatever parent holds it. Setting the field to null makes
        // repeated calls no-ops.
        splashView?.let { (it.parent as? ViewGroup)?.removeView(it) }
        splashView = null
    }

    /** 页面的 page/callWebView 转发给本页面的 page/onCallWebView（只发给本 Activity 的页面，一页一次） */
    @Subscribe
    open fun onWebViewEvent(event: WebViewEvent) {
        // The params are wrapped as a success JsResponse and serialised to JSON before being
        // handed to the page.
        val data = GsonUtils.toJson(JsResponse(JsResponse.TYPE_SUCCESS, event.params))
        runOnUiThread { webView?.callJs(App2JsManager.PAGE_ON_CALL_WEBVIEW, data, null) }
    }

    override fun onResume() {
        super.onResume()
        webView?.onResume()
    }

    override fun onPause() {
        super.onPause()
        webView?.onPause()
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        val web = webView
        // Back first walks the web view's history. Only at its first page does the subclass get
        // onHomePageBackPressed, and only if that returns false does the activity close.
        if (web != null && web.canGoBack()) {
            web.goBack()
            return
        }
        if (onHomePageBackPressed()) return
        super.onBackPressed()
    }

    override fun onDestroy() {
        // Unregisters before tearing down the web view, so no event or state reaches it
        // afterwards. The bridge is cleaned up and the view detached from its parent before
        // destroy() runs.
        EventBus.getDefault().unregister(this)
        viewModel.removeStateListener(stateListener)
        webView?.let {
            it.cleanupBridge()
            (it.parent as? ViewGroup)?.removeView(it)
            it.destroy()
        }
        webView = null
        super.onDestroy()
    }
}

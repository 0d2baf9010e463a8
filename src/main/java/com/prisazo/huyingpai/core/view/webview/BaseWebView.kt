/*
 * A WebView preconfigured for hybrid pages: JavaScript, DOM storage and zoom are on, file and
 * content access are off, and rendering uses a hardware layer. It keeps the AppWebViewClient
 * passed to setWebViewClient so it can push data to the page through callJs and release the bridge
 * in cleanupBridge. Both do nothing if no client was set or after it is cleared. callJs sends a
 * JsResponse-shaped payload as api, type and res, and falls back to the payload's own keys when it
 * does not parse that way.
 */
package com.prisazo.huyingpai.core.view.webview

import android.content.Context
import android.util.AttributeSet
import android.webkit.WebSettings
import android.webkit.WebView
import com.prisazo.game.utils.GsonUtils
import com.prisazo.base.utils.JsonTool
import com.prisazo.game.utils.LogUtils
import com.prisazo.huyingpai.core.bean.JsResponse
import com.google.gson.reflect.TypeToken

class BaseWebView @JvmOverloads constructor(mContext: Context, attrs: AttributeSet? = null, defStyleAttr: Int = -1) : WebView(mContext, attrs, defStyleAttr) {

    /**
     * Held to reach the bridge; null until setWebViewClient is called and again after
     * cleanupBridge.
     */
    private var mWebViewClient: AppWebViewClient? = null

    init {
        initWebViewSettings()
        // 设置硬件加速（HARDWARE）
        setLayerType(LAYER_TYPE_HARDWARE, null)
    }

    private fun initWebViewSettings() {
        LogUtils.d("BaseWebView", "initWebViewSettings")
        settings.apply {
            setSupportZoom(true)  //设置是否支持缩放
            useWideViewPort = true// 设置此属性，可任意比例缩放。大视图模式
            loadWithOverviewMode = true//缩放至屏幕的大小
            builtInZoomControls = true //是否使用网页提供的缩放工具
            displayZoomControls = false//隐藏webview缩放按钮
            defaultTextEncodingName = "utf-8"//设置编码格式
            loadsImagesAutomatically = true// 加载图片
            supportMultipleWindows()
            requestFocusFromTouch()
            setFocusable(true)
            setFocusableInTouchMode(true)
            requestFocus()

            javaScriptEnabled = true// js可用
            javaScriptCanOpenWindowsAutomatically = true //支持自动打开窗口

            setRenderPriority(WebSettings.RenderPriority.HIGH)// 提高渲染的优先级
            layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN// 设置布局算法为单列布局，适用于移动端或窄屏设备

            //缓存
            setCacheMode(WebSettings.LOAD_DEFAULT)
            setDatabaseEnabled(true)
            // 开启DomStorage以支持HTML5的localStorage和sessionStorage API
            setDomStorageEnabled(true)

            // 禁用文件和内容访问，防止潜在的安全风险
            allowFileAccess = false
            allowContentAccess = false
            allowFileAccessFromFileURLs = false
            allowUniversalAccessFromFileURLs = false

            // 设置WebView的文本缩放百分比，100为不缩放
            textZoom = 100
            // 设置是否需要手势来播放媒体（默认是需要的）
            mediaPlaybackRequiresUserGesture = false
        }
    }

    /**
     * Typed to AppWebViewClient, so only calls with that static type record the client; passing a
     * plain WebViewClient goes to the base method and leaves mWebViewClient unchanged.
     */
    fun setWebViewClient(webViewClient: AppWebViewClient) {
        mWebViewClient = webViewClient
        super.setWebViewClient(webViewClient)
    }

    /**
     * Destroys the bridge through the client and drops the reference, so later callJs calls are
     * ignored.
     */
    fun cleanupBridge() {
        // 清理WebViewJavascriptBridge
        (mWebViewClient)?.cleanup()
        mWebViewClient = null
    }

    fun callJs(api: String, params: String?, callback: WVJBWebViewClient.WVJBResponseCallback?) {
        var jsonParams: HashMap<String, Any> = HashMap()
        jsonParams["api"] = api
        JsonTool(params)
        try {
            val parsed = GsonUtils.fromJson(params, JsResponse::class.java)!!
            jsonParams["type"] = parsed.type
            // res takes priority over data; for example {"type":1,"data":{...}} sends data as res.
            // When both are null, the !! throws and the catch below takes over.
            val responseData: Any? = parsed.res ?: parsed.data
            jsonParams["res"] = responseData!!
        }catch (e: Exception) {
            // 解析失败时替换为参数本身的键值，并保留api
            val mapType = object : TypeToken<HashMap<String, Any>>() {}.type
            // For example, {"code":0} that fails the JsResponse path is sent as {code:0, api}. If
            // this parse returns null, the map keeps api plus any type already set above.
            val mapParams = GsonUtils.fromJson<HashMap<String, Any>>(params, mapType)
            if (mapParams != null) {
                mapParams["api"] = api
                jsonParams = mapParams
            }
        }
        LogUtils.d("AppWebViewClient", "response: $jsonParams")
        // Without a client, the message is dropped and the callback is never called.
        mWebViewClient?.callHandler("app2Web", jsonParams, callback)
    }
}

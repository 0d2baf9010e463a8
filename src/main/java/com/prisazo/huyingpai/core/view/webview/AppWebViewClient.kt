/*
 * Connects a BaseWebView's page to the app router through a WVJBWebViewClient. Messages the page
 * sends under "web2App" are parsed for api and params and passed to RouterUtils.dispatcherRouter
 * together with the reply callback. callJs goes the other way: it turns a JsResponse into a map
 * and sends it to the page under "app2Web". The default handler answers every other message with a
 * fixed string.
 */
package com.prisazo.huyingpai.core.view.webview

import android.util.Log
import com.prisazo.game.utils.GsonUtils
import com.prisazo.base.utils.JsonTool
import com.prisazo.game.utils.LogUtils
import com.prisazo.huyingpai.core.RouterUtils
import com.prisazo.huyingpai.core.bean.JsResponse

class AppWebViewClient(webView: BaseWebView) : WVJBWebViewClient(
    webView, WVJBWebViewClient.WVJBHandler { data, callback ->
        callback?.callback("Response for message from ObjC!")
    }
) {
    companion object {
        const val TAG = "AppWebViewClient"
    }

    init {
        // 接收消息处理器
        registerHandler("web2App") { data, callback ->
            LogUtils.d(TAG, "request: $data")
            val tool = JsonTool(data)
            val params = tool.key("params").stringValue()
            Log.d(TAG, "params: ${webView.hashCode()}")
            // The !! makes a message without an api key throw inside the handler.
            val api = tool.key("api").stringValue()!!
            RouterUtils.dispatcherRouter(api, params, callback)
        }
    }

    fun callJs(api: String, params: String?, callback: WVJBWebViewClient.WVJBResponseCallback?) {
        val jsonParams = HashMap<String, Any>()
        jsonParams["api"] = api
        JsonTool(params)
        // params must parse as a JsResponse; a null parse result throws here.
        val response = GsonUtils.fromJson(params, JsResponse::class.java)!!
        jsonParams["type"] = response.type
        jsonParams["res"] = response.res
        LogUtils.d(TAG, "response: $jsonParams")
        callHandler("app2Web", jsonParams, callback)
    }

    fun cleanup() {
        destroy()
    }
}

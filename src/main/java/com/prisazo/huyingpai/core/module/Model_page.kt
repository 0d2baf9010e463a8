/*
 * Passes a web page's request on to whatever listens for WebViewEvent on the default EventBus. It
 * answers fail when no activity is on top, and success once the event is posted.
 */
package com.prisazo.huyingpai.core.module

import com.prisazo.huyingpai.core.bean.JsResponse
import com.prisazo.huyingpai.core.event.WebViewEvent
import com.prisazo.huyingpai.core.manager.AppActivityManager
import com.prisazo.huyingpai.core.view.webview.SimpleWVJBResponseCallback
import com.prisazo.huyingpai.core.view.webview.WVJBWebViewClient
import org.greenrobot.eventbus.EventBus

class Model_page {
    fun callWebView(params: String, callback: WVJBWebViewClient.WVJBResponseCallback) {
        // The cast throws ClassCastException for any other WVJBResponseCallback type, and this
        // happens before the activity check.
        val simpleCallback = callback as SimpleWVJBResponseCallback
        if (AppActivityManager.topActivity == null) {
            simpleCallback.callback(JsResponse.getFailedResponse())
            return
        }
        EventBus.getDefault().post(WebViewEvent(params))
        // Success only means the event was posted; subscribers that run on other threads may not
        // have handled it yet.
        callback.callback(JsResponse("success"))

    }
}

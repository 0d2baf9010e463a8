/*
 * Collects the route names for messages between the native app and the JS side, each written as a
 * category and an action joined by a slash.
 */
package com.prisazo.huyingpai.core.manager

import com.prisazo.huyingpai.core.view.webview.WVJBWebViewClient

object App2JsManager {

    const val LoginInfo = "system/LoginInfo" //监听原生登录状态回调给小程序
    const val OnBackPressed = "system/onBackPressed" //监听原生页面
    const val PayInfo = "system/PayInfo" //小程序发起支付给原生
    const val PayRequestGooglePurchaseCallback = "pay/requestGooglePurchaseCallback" //支付到google
    const val KeyCode = "system/KeyCode" //小程序监听原生的键盘按键
    /**
     * Follows the same category/action pattern as the routes above.
     */
    const val PAGE_ON_CALL_WEBVIEW = "page/onCallWebView"

    fun app2Js(api: String, params: String?, callback: WVJBWebViewClient.WVJBResponseCallback?) {


    }

}

/*
 * Response callback that ignores replies; subclasses override callback, and wvId defaults to 0.
 */
package com.prisazo.huyingpai.core.view.webview

open class SimpleWVJBResponseCallback : WVJBWebViewClient.WVJBResponseCallback {

    var wvId: Int = 0

    override fun callback(data: Any?) {

    }
}

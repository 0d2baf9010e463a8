/*
 * Pairs a params string with an optional WVJB response callback that defaults to null.
 */
package com.prisazo.huyingpai.core.event

import com.prisazo.huyingpai.core.view.webview.WVJBWebViewClient

data class WebViewEvent(
    val params: String,
    val callback: WVJBWebViewClient.WVJBResponseCallback? = null
)

package com.prisazo.huyingpai.core.bean

/**
 * 支付WebView关闭事件
 */
class PayWebViewClosedEvent

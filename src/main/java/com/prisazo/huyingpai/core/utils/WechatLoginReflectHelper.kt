/*
 * Reaches an optional WeChat login helper only through reflection, so callers work whether or not
 * that library is present. The helper singleton and the callback interface are each resolved
 * lazily once, and a failed lookup is kept as null. setWXAuthCallback wraps two lambdas in a
 * dynamic proxy that implements the callback interface and registers it, while sendAuthLogin calls
 * the helper's login method, and both return silently when the helper or its callback interface
 * could not be found.
 */
package com.prisazo.huyingpai.core.utils

import android.content.Context
import java.lang.reflect.Proxy

/**
 * 通过反射调用微信登录 SDK（com.prisazo.login.wechat.WechatLoginSdkHelper）。
 * 若应用未集成该库，调用为空操作。
 */
object WechatLoginReflectHelper {

    private const val CLASS_WECHAT_HELPER = "com.prisazo.login.wechat.WechatLoginSdkHelper"
    private const val CLASS_WECHAT_CALLBACK = "com.prisazo.login.callback.WechatAuthCallback"

    /**
     * Any exception yields null, and lazy caches that result, so the lookup is never retried.
     */
    private val helperInstance: Any? by lazy {
        try {
            val cls = Class.forName(CLASS_WECHAT_HELPER)
            val getInstance = cls.getMethod("getInstance")
            getInstance.invoke(null)
        } catch (_: Exception) {
            null
        }
    }

    private val callbackClass: Class<*>? by lazy {
        try {
            Class.forName(CLASS_WECHAT_CALLBACK)
        } catch (_: Exception) {
            null
        }
    }

    val isAvailable: Boolean get() = helperInstance != null && callbackClass != null

    /**
     * 设置微信授权回调。无 com.prisazo.login 依赖时直接返回。
     */
    fun setWXAuthCallback(
        onSuccess: (String) -> Unit = {},
        onError: (String) -> Unit = {}
    ) {
        val instance = helperInstance ?: return
        val callbackCls = callbackClass ?: return
        // The proxy forwards onSuccess and onError only when their first argument is a non-null
        // String; other interface methods return null.
        val proxy = Proxy.newProxyInstance(
            callbackCls.classLoader,
            arrayOf(callbackCls)
        ) { _, method, args ->
            when (method.name) {
                "onSuccess" -> {
                    (args?.firstOrNull() as String?)?.let { onSuccess(it) }
                    null
                }
                "onError" -> {
                    (args?.firstOrNull() as String?)?.let { onError(it) }
                    null
                }
                else -> null
            }
        }
        val setMethod = instance.javaClass.getMethod("setWXAuthCallback", callbackCls)
        setMethod.invoke(instance, proxy)
    }

    /**
     * 发起微信授权登录。无 com.prisazo.login 依赖时不执行。
     */
    fun sendAuthLogin(context: Context) {
        val instance = helperInstance ?: return
        val sendMethod = instance.javaClass.getMethod("sendAuthLogin", Context::class.java)
        sendMethod.invoke(instance, context)
    }
}

package com.prisazo.huyingpai.core

import android.net.Uri
import android.util.Log

import com.prisazo.game.utils.GsonUtils
import com.prisazo.channel.info.ChannelDetector
import com.prisazo.game.utils.LogUtils
import com.prisazo.huyingpai.core.bean.JsResponse
import com.prisazo.huyingpai.core.view.webview.WVJBWebViewClient

import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method

object RouterUtils {

    const val TAG = "RouterUtils"

    /**
     * Returns the model method's String result directly; the method must be declared on the class
     * itself and take one String, and the class needs a usable no-argument constructor for
     * newInstance.
     */
    fun dispatcherRouter(api: String, params: String?): String {
        val uri = Uri.parse("prisazo://$api")
        val scheme = uri.scheme
        val domain = uri.host
        // Evaluated before the try, so a null path here throws to the caller instead of turning
        // into a fail response.
        val methodName = uri.path!!.replace("/", "")
        Log.d(TAG, "dispathRouter: $scheme,$domain,$methodName")
        return try {
            val className = String.format("com.prisazo.huyingpai.core.module.Model_%s", uri.host)
            val methodName = uri.path!!.replace("/", "")
            Log.d(TAG, "dispathRouter: 获取类名：$className,获取到方法名：$methodName")
            val cls: Class<*> = Class.forName(className)
            val model = cls.newInstance()
            val result: String
            if (model != null) {
                val method: Method = cls.getDeclaredMethod(methodName, String::class.java)
                // params is passed through as-is, even when null; a null return fails the String
                // cast and is reported through the generic Exception branch as 内部异常.
                result = method.invoke(model, params) as String
            } else {
                result = GsonUtils.toJson(JsResponse("fail", "{'msg':'初始化异常'}"))
            }
            result
        } catch (e: InstantiationException) {
            e.printStackTrace()
            GsonUtils.toJson(JsResponse("fail", "{'msg':'初始化异常'}"))  //初始化异常
        } catch (e: ClassNotFoundException) {
            e.printStackTrace()
            GsonUtils.toJson(JsResponse("fail", "{'msg':'类名不存在'}"))         //类名不存在
        } catch (e: NoSuchMethodException) {
            e.printStackTrace()
            GsonUtils.toJson(JsResponse("fail", "{'msg':'未发现方法'}"))     //方法未发现
        } catch (e: InvocationTargetException) {
            // InvocationTargetException wraps anything thrown inside the model method itself, so
            // this branch covers errors raised by the module rather than by the lookup.
            e.printStackTrace()
            GsonUtils.toJson(JsResponse("fail", "{'msg':'调用目标失败'}"))   //调动目标失败
        } catch (e: Exception) {
            // Catches what the earlier branches miss, such as IllegalAccessException from a
            // non-public constructor or method; Errors are not caught and propagate.
            e.printStackTrace()
            GsonUtils.toJson(JsResponse("fail", "{'msg':'内部异常'}"))       //内部异常
        }
    }

    // ==================== 渠道差异化跳传 ====================

    /** 特殊登录渠道集合 */
    private val SPECIAL_LOGIN_CHANNELS = setOf("huawei")
    /** 需要重新登录的渠道集合 */
    private val RELOGIN_REQUIRED_CHANNELS = setOf("bj", "bl")
    /** 支付接入方渠道集合 */
    private val PAY_FORWARD_CHANNELS = setOf("migu")
    /** 收银台接入方渠道 */
    private val CASHIER_FORWARD_CHANNELS = setOf(
        "haixin", "leshi", "fengxing", "bestv", "bl", "bj",
        "xiaomi", "shafa", "kukai", "alitv", "huawei"
    )

    /** 使用道然云的渠道集合 */
    private val CLOUD_PRISAZO_CHANNELS = setOf("sxyd", "liantong")
    /** 道然云渠道标识 */
    const val CLOUD_PRISAZO_CHANNEL = "prisazo"

    /**
     * Exact, case-sensitive match, unlike most of the other channel checks: "Huawei" gives false
     * here but true in isHuaweiChannel and isCashierForwardChannel.
     */
    fun isSpecialLoginChannel(channelName: String?): Boolean {
        if (channelName.isNullOrEmpty()) return false
        return SPECIAL_LOGIN_CHANNELS.contains(channelName)
    }

    fun isHuaweiChannel(channelName: String?): Boolean {
        if (channelName.isNullOrEmpty()) return false
        return "huawei".equals(channelName, ignoreCase = true)
    }

    /**
     * Case-insensitive; null or empty names are never treated as pay-forward channels.
     */
    fun isPayForwardChannel(channelName: String?): Boolean {
        if (channelName.isNullOrEmpty()) return false
        return PAY_FORWARD_CHANNELS.any { it.equals(channelName, ignoreCase = true) }
    }

    fun isCashierForwardChannel(channelName: String?): Boolean {
        if (channelName.isNullOrEmpty()) return false
        return CASHIER_FORWARD_CHANNELS.any { it.equals(channelName, ignoreCase = true) }
    }

    /**
     * Collapses the cloud channels onto one identifier: "SXYD" or "liantong" becomes "prisazo",
     * "xiaomi" comes back unchanged, and null or empty input returns an empty string.
     */
    fun resolveCloudChannel(channelName: String?): String {
        if (channelName.isNullOrEmpty()) return ""
        return if (CLOUD_PRISAZO_CHANNELS.any { it.equals(channelName, ignoreCase = true) })
            CLOUD_PRISAZO_CHANNEL
        else
            channelName
    }

    /**
     * Case-sensitive like isSpecialLoginChannel, so "BJ" is not matched while "bj" is.
     */
    fun isReLoginRequiredChannel(channelName: String?): Boolean {
        if (channelName.isNullOrEmpty()) return false
        return RELOGIN_REQUIRED_CHANNELS.contains(channelName)
    }

    /**
     * 根据指定渠道优先加载渠道专属功能模块，未处理时回退到通用 Model_ 路由。
     */
    fun dispatcherRouterWithChannel(
        channel: String,
        api: String,
        params: String?,
        callback: WVJBWebViewClient.WVJBResponseCallback?
    ) {
        // Both attempts reuse this parsed uri; with channel "huawei" and api "pay/order" the first
        // class tried is Model_huawei_pay, the fallback is Model_pay, and the method is "order" in
        // each.
        val uri = Uri.parse("prisazo://$api")
        Log.d(TAG, "dispatcherRouterWithChannel: channel=$channel, api=$api, params=$params")
        try {
            // 优先尝试渠道专属路由，方法返回 true 表示已处理
            val className = String.format("com.prisazo.huyingpai.core.module.Model_${channel}_%s", uri.host)
            val methodName = uri.path!!.replace("/", "")
            Log.d(TAG, "dispatcherRouterWithChannel: 尝试渠道专属路由: $className.$methodName")
            val cls: Class<*> = Class.forName(className)
            val model = cls.newInstance()
            if (model != null) {
                val method: Method = cls.getDeclaredMethod(methodName, String::class.java, WVJBWebViewClient.WVJBResponseCallback::class.java)
                // Only a Boolean true stops here; false, null or a void method's null return lets
                // the generic route run too, even if the channel method already used the callback.
                if (method.invoke(model, params, callback) == true) {
                    return
                }
            }
        } catch (e: Throwable) {
            // Catching Throwable means any channel-side failure, including a missing class, just
            // logs a warning and moves on to the generic route.
            Log.w(TAG, "dispatcherRouterWithChannel: 渠道专属路由不存在或调用失败，将回退通用路由: ${e.javaClass.simpleName}: ${e.message}")
        }
        // 降级：使用默认统一 Model_ 跳传
        try {
            val className = String.format("com.prisazo.huyingpai.core.module.Model_%s", uri.host)
            val methodName = uri.path!!.replace("/", "")
            Log.d(TAG, "dispatcherRouterWithChannel: 回退到通用路由: $className.$methodName")
            val cls: Class<*> = Class.forName(className)
            val model = cls.newInstance()
            if (model != null) {
                val method: Method = cls.getDeclaredMethod(methodName, String::class.java, WVJBWebViewClient.WVJBResponseCallback::class.java)
                // The return value is ignored; the response reaches JS only through whatever the
                // model sends on callback.
                method.invoke(model, params, callback)
            } else {
                callback?.callback(JsResponse.getFailedResponse("初始化异常"))
            }
        } catch (e: InstantiationException) {
            e.printStackTrace()
            callback?.callback(JsResponse.getFailedResponse("初始化异常"))
        } catch (e: ClassNotFoundException) {
            e.printStackTrace()
            // callback is optional; when it is null, this and the other failure replies are
            // dropped.
            callback?.callback(JsResponse.getFailedResponse("类名不存在"))
        } catch (e: NoSuchMethodException) {
            e.printStackTrace()
            callback?.callback(JsResponse.getFailedResponse("未发现方法"))
        } catch (e: InvocationTargetException) {
            e.printStackTrace()
            callback?.callback(JsResponse.getFailedResponse("调用目标失败"))
        } catch (e: Exception) {
            e.printStackTrace()
            callback?.callback(JsResponse.getFailedResponse("内部异常"))
        }
    }

    /**
     * 分发 JS 调用到对应 Model 类的方法，结果通过 callback 返回
     *
     * @param api
     * @param params
     */
    fun dispatcherRouter(
        api: String,
        params: String?,
        callback: WVJBWebViewClient.WVJBResponseCallback?
    ) {
        val uri = Uri.parse("prisazo://$api")
        val scheme = uri.scheme
        val domain = uri.host
        val methodName = uri.path!!.replace("/", "")
        Log.d(TAG, "dispathRouter: $scheme,$domain,$methodName")
        // 优先通过当前渠道专属 Model 类获取，方法返回 true 表示已处理
        try {
            // The current channel comes from ChannelDetector; a null value is interpolated as
            // "null", so the lookup targets Model_null_<host>, fails, and falls back.
            val channelName = ChannelDetector.getInstance().currentChannel
            val channelClassName = String.format("com.prisazo.huyingpai.core.module.Model_${channelName}_%s", uri.host)
            val channelMethodName = uri.path!!.replace("/", "")
            Log.d(TAG, "dispathRouter: 获取类名：$channelClassName,获取到方法名：$channelMethodName")
            if (channelClassName.isNotEmpty() && channelMethodName.isNotEmpty()) {
                val cls: Class<*> = Class.forName(channelClassName)
                val model = cls.newInstance()
                if (model != null) {
                    val method: Method = cls.getDeclaredMethod(channelMethodName, String::class.java, WVJBWebViewClient.WVJBResponseCallback::class.java)
                    if (method.invoke(model, params, callback) == true) {
                        return
                    }
                }
            }
        } catch (e: Throwable) {
            // Any failure in the channel attempt, including a class that does not exist for this
            // channel, is only logged before the generic route runs.
            LogUtils.e(TAG, "dispathRouter: $e")
        }

        // 回退：使用统一 Model_ 类跳传
        try {
            val className = String.format("com.prisazo.huyingpai.core.module.Model_%s", uri.host)
            val methodName = uri.path!!.replace("/", "")
            Log.d(TAG, "dispathRouter: 获取类名：$className,获取到方法名：$methodName")
            // An api with no path segment yields an empty method name and gets this fail response
            // without any reflection.
            if (className.isEmpty() || methodName.isEmpty()) {
                callback?.callback(JsResponse.getFailedResponse("类名或方法名不能为空"))
                return
            }
            val cls: Class<*> = Class.forName(className)
            val model = cls.newInstance()
            if (model != null) {
                val method: Method = cls.getDeclaredMethod(methodName, String::class.java, WVJBWebViewClient.WVJBResponseCallback::class.java)
                // Same contract as the generic route in dispatcherRouterWithChannel: the model
                // method's return value is ignored and it must answer through callback.
                method.invoke(model, params, callback)
            } else {
                callback?.callback(JsResponse.getFailedResponse("初始化异常"))
            }
        } catch (e: InstantiationException) {
            e.printStackTrace()
            callback?.callback(JsResponse.getFailedResponse("初始化异常"))  //初始化异常
        } catch (e: ClassNotFoundException) {
            e.printStackTrace()
            callback?.callback(JsResponse.getFailedResponse("类名不存在"))         //类名不存在
        } catch (e: NoSuchMethodException) {
            e.printStackTrace()
            callback?.callback(JsResponse.getFailedResponse("未发现方法"))     //方法未发现
        } catch (e: InvocationTargetException) {
            e.printStackTrace()
            callback?.callback(JsResponse.getFailedResponse("调用目标失败"))   //调动目标失败
        } catch (e: Exception) {
            e.printStackTrace()
            callback?.callback(JsResponse.getFailedResponse("内部异常"))       //内部异常
        }
    }

}

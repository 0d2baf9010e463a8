/*
 * Forwards activity results by class name to channel delegate singletons through reflection, so
 * this module builds without those channel libraries. Each dispatch loads the class, calls its
 * static getInstance, then invokes the result method with the activity, request code, result code
 * and intent. A missing class is the expected case for builds without that channel and passes
 * silently. Any other reflection failure is logged and swallowed.
 */
package com.prisazo.huyingpai.core.utils

import android.app.Activity
import android.content.Intent
import android.util.Log

/**
 * 通过反射将 Activity result 分发给渠道 delegate，不直接引用具体渠道类
 */
object ChannelResultDispatcher {

    private const val TAG = "ChannelResultDispatcher"
    private const val CUSTOM_THIRD_DELEGATE =
        "com.prisazo.channel.CustomThirdDelegate"
    private const val OTT_PAY_DELEGATE =
        "com.brivetor.lib_ott.delegate.OttPayDelegate"

    /**
     * 分发 CustomThird result
     * @return true 如果 delegate 存在并已处理该请求
     */
    fun dispatchCustomThird(
        activity: Activity,
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ): Boolean {
        return try {
            val clazz = Class.forName(CUSTOM_THIRD_DELEGATE)
            // invoke(null) works only if getInstance is static, for example a @JvmStatic member on
            // the Kotlin side.
            val getInstance = clazz.getMethod("getInstance")
            val instance = getInstance.invoke(null)
            // The primitive int parameter types require an onActivityResult(Activity, int, int,
            // Intent) signature; a boxed Integer signature would raise NoSuchMethodException,
            // which is logged and returns false.
            val onActivityResult = clazz.getMethod(
                "onActivityResult",
                Activity::class.java,
                Int::class.javaPrimitiveType,
                Int::class.javaPrimitiveType,
                Intent::class.java
            )
            // A null or non-Boolean return value counts as not handled.
            val handled = onActivityResult.invoke(
                instance,
                activity,
                requestCode,
                resultCode,
                data
            ) as? Boolean ?: false
            Log.d(TAG, "dispatchCustomThird: requestCode=$requestCode, resultCode=$resultCode, handled=$handled")
            handled
        } catch (e: ClassNotFoundException) {
            // 正常：非 CUSTOM_THIRD 渠道无此类
            false
        } catch (e: Exception) {
            Log.e(TAG, "dispatchCustomThird failed: ${e.message}", e)
            false
        }
    }

    /**
     * 分发 OTT pay result 到 OttPayDelegate
     */
    fun dispatchOttPay(
        activity: Activity,
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        try {
            val clazz = Class.forName(OTT_PAY_DELEGATE)
            val getInstance = clazz.getMethod("getInstance")
            val instance = getInstance.invoke(null)
            // javaObjectType matches boxed Integer parameters, so onResult must declare Integer
            // rather than int; its return value is ignored.
            val onResult = clazz.getMethod(
                "onResult",
                Activity::class.java,
                Int::class.javaObjectType,
                Int::class.javaObjectType,
                Intent::class.java
            )
            onResult.invoke(instance, activity, requestCode, resultCode, data)
            Log.d(TAG, "dispatchOttPay: requestCode=$requestCode, resultCode=$resultCode")
        } catch (e: ClassNotFoundException) {
            // 正常：非 OTT 渠道无此类
        } catch (e: Exception) {
            Log.e(TAG, "dispatchOttPay failed: ${e.message}", e)
        }
    }
}

/*
 * Bridges IMessageChannel onto LPMessageSDK. init gets the SDK for the app's package name, turns
 * on SDK logging, installs a handler that passes each incoming payload to the caller's callback,
 * and only then stores the instance. sendMessage goes through that stored instance, so it returns
 * null until init has run. disconnect looks the SDK up again through getInstance with the package
 * name. Exceptions from log enabling, message handling and disconnect are logged rather than
 * thrown.
 */
package com.prisazo.huyingpai.core.manager

import android.content.Context
import android.util.Log

import com.soldanor.message.LPMessageInfo
import com.zennorio.lpmessage.LPMessageSDK
import com.prisazo.base.utils.Utils

class ClientMessageChannel : IMessageChannel {

    companion object {
        private const val TAG = "ClientMessageChannel"
    }

    private var sdkInstance: LPMessageSDK? = null

    override fun init(context: Context, onMessageReceived: (String) -> Unit) {
        val pkg = Utils.app!!.packageName
        Log.d(TAG, "初始化: pkg=$pkg, ctx=${context.javaClass.simpleName}")

        val sdk = LPMessageSDK.getInstance(context, pkg)
        try {
            sdk.lpSetLogEnable(true)
        } catch (e: Exception) {
            Log.w(TAG, "lpSetLogEnable异常: ${e.message}")
        }
        Log.d(TAG, "LPMessageSDK实例: ${sdk.javaClass.simpleName}@${Integer.toHexString(sdk.hashCode())}")
        sdk.lpSetMessageHandler { msg ->
            try {
                // If the cast fails, the catch below logs it and the message is dropped.
                val info = msg as LPMessageInfo
                // A missing payload reaches the callback as an empty string, so the callback never
                // sees null.
                val report = info.payload ?: ""
                Log.d(TAG, "onReceiveMessage, mid=${info.mid}, payload=$report")
                onMessageReceived(report)
            } catch (e: Exception) {
                Log.e(TAG, "处理消息异常: ${e.message}")
            }
        }
        sdkInstance = sdk
        Log.d(TAG, "初始化完成")
    }

    override fun sendMessage(json: String, onResult: (Boolean, String) -> Unit): Any? {
        val sdk = sdkInstance
        if (sdk == null) {
            Log.e(TAG, "SDK实例为null，未初始化")
            // onResult is not invoked on this path, so a caller waiting only on the callback never
            // hears back.
            return null
        }
        return sdk.lpSendMessage(json) { success, message ->
            onResult(success, message)
        }
    }

    override fun disconnect(context: Context) {
        try {
            LPMessageSDK.getInstance(context, Utils.app!!.packageName).lpDisconnect()
            Log.d(TAG, "lpDisconnect已调用")
        } catch (e: Exception) {
            Log.e(TAG, "lpDisconnect异常: ${e.message}")
        }
    }
}

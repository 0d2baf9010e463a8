/*
 * Does the same job as ClientMessageChannel, but with the LPMessageSDK class from
 * com.soldanor.message. init sets logging and a payload handler, then stores the instance.
 * sendMessage returns null before init. Failures in log enabling and disconnect are swallowed
 * without any log entry. Handler failures are logged with their stack trace.
 */
package com.prisazo.huyingpai.core.manager

import android.content.Context
import android.util.Log

import com.prisazo.base.utils.Utils
import com.soldanor.message.LPMessageInfo
import com.soldanor.message.LPMessageSDK

class CloudMessageChannel : IMessageChannel {

    private var sdkInstance: LPMessageSDK? = null

    override fun init(context: Context, onMessageReceived: (String) -> Unit) {
        val pkg = Utils.app!!.packageName
        Log.d("CloudMessageChannel", "初始化: pkg=$pkg")

        val sdk = LPMessageSDK.getInstance(context, pkg)
        try {
            sdk.lpSetLogEnable(true)
        } catch (_: Exception) {}
        sdk.lpSetMessageHandler { msg ->
            try {
                val info = msg as LPMessageInfo
                // A null payload becomes an empty string before it is logged and forwarded.
                val report = info.payload ?: ""
                Log.d("CloudMessageChannel", "onReceiveMessage, mid=${info.mid}, payload=$report")
                onMessageReceived(report)
            } catch (e: Exception) {
                Log.e("CloudMessageChannel", "onReceiveMessage failed", e)
            }
        }
        sdkInstance = sdk
    }

    override fun sendMessage(json: String, onResult: (Boolean, String) -> Unit): Any? {
        val sdk = sdkInstance
        // Before init there is no instance, so this returns null and the callback is never run.
        if (sdk == null) {
            return null
        }
        return sdk.lpSendMessage(json) { success, message ->
            onResult(success, message)
        }
    }

    override fun disconnect(context: Context) {
        try {
            LPMessageSDK.getInstance(context, Utils.app!!.packageName).lpDisconnect()
        } catch (_: Exception) {}
    }
}

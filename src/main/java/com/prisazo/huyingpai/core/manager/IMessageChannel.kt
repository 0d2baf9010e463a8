/*
 * Contract for message channels: init with a receive callback, send JSON with a result callback,
 * then disconnect.
 */
package com.prisazo.huyingpai.core.manager

import android.content.Context

interface IMessageChannel {
    fun init(context: Context, onMessageReceived: (String) -> Unit)
    fun sendMessage(json: String, onResult: (Boolean, String) -> Unit): Any?
    fun disconnect(context: Context)
}

/*
 * Inflates the app's own toast layout and shows it from work posted to the main handler, so no
 * view is touched on the calling thread.
 */
package com.prisazo.base.utils

import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.widget.TextView
import android.widget.Toast
import com.prisazo.huyingpai.R

/**
 * 自定义样式 Toast（layout_toast），可在任意线程调用
 */
object ToastUtils {
    private val mainHandler = Handler(Looper.getMainLooper())

    fun showToast(message: String) {
        showToast(message, 2000)
    }

    /** durationMs 不超过 2000 为短提示，否则长提示 */
    fun showToast(message: String, durationMs: Int) {
        // If Utils has no application yet, the message is dropped silently.
        val app = Utils.getApp() ?: return
        mainHandler.post {
            val view = LayoutInflater.from(app).inflate(R.layout.layout_toast, null)
            view.findViewById<TextView>(R.id.tv_toast).text = message
            val toast = Toast(app)
            toast.view = view
            // Only two lengths exist: 2000 gives short, 2001 gives long.
            toast.duration = if (durationMs > 2000) Toast.LENGTH_LONG else Toast.LENGTH_SHORT
            toast.show()
        }
    }
}

/*
 * Wraps android.util.Log so that output happens only after setDebug(true), with a null tag
 * replaced by the default tag. Messages longer than MAX_LOG_LENGTH are split into consecutive
 * chunks, each logged separately with a numbered prefix.
 */
package com.prisazo.base.utils

import android.util.Log

/**
 * LogUtil — 支持长文本分段输出的日志工具。
 *
 * 仅在 DEBUG 开关打开时输出，超过 MAX_LOG_LENGTH 的文本自动分段输出。
 */
object LogUtil {
    /**
     * Starts false, so every level method returns without logging until setDebug(true) is called.
     */
    private var isDebug = false
    private const val TAG = "HYP"

    // 单条日志的最大长度，超过则分段输出
    private const val MAX_LOG_LENGTH = 3500

    /**
     * 设置 DEBUG 开关。
     */
    fun setDebug(debug: Boolean) {
        this.isDebug = debug
    }

    fun d(tag: String?, msg: String) {
        if (!isDebug) return
        printLongLog(tag ?: TAG, msg) { t, m -> Log.d(t, m) }
    }

    fun e(tag: String?, msg: String) {
        if (!isDebug) return
        printLongLog(tag ?: TAG, msg) { t, m -> Log.e(t, m) }
    }

    fun i(tag: String?, msg: String) {
        if (!isDebug) return
        printLongLog(tag ?: TAG, msg) { t, m -> Log.i(t, m) }
    }

    fun w(tag: String?, msg: String) {
        if (!isDebug) return
        printLongLog(tag ?: TAG, msg) { t, m -> Log.w(t, m) }
    }

    fun v(tag: String?, msg: String) {
        if (!isDebug) return
        printLongLog(tag ?: TAG, msg) { t, m -> Log.v(t, m) }
    }

    /**
     * 分段输出长文本。短文本直接打印，
     * 长文本按 MAX_LOG_LENGTH 切割并添加序号前缀。
     */
    private fun printLongLog(tag: String, msg: String, logFunc: (String, String) -> Int) {
        // Short messages, including an empty one, are logged once with no prefix.
        if (msg.length <= MAX_LOG_LENGTH) {
            logFunc(tag, msg)
            return
        }

        var start = 0
        var partIndex = 1
        while (start < msg.length) {
            // Example: an 8000-character message logs [1] for 0–3500, [2] for 3500–7000 and [3]
            // for 7000–8000; the prefix makes each line slightly longer than its chunk.
            val end = minOf(start + MAX_LOG_LENGTH, msg.length)
            val part = msg.substring(start, end)
            logFunc(tag, "[$partIndex] $part")
            partIndex++
            start = end
        }
    }
}

package com.prisazo.android.components.logger

import android.util.Log

/**
 * Android default printer backed by [Log].
 *
 * Messages are split to respect Android's UTF-8 per-entry log payload limit before being sent to
 * Logcat.
 */
internal object AndroidLogPrinter : LogPrinter {
    override fun print(level: LogLevel, tag: String, message: String, throwable: Throwable?) {
        // Append the throwable's description to the message before splitting.
        val fullMessage = if (throwable != null) "$message\n$throwable" else message
        // Each part stays within AndroidLogMaxUtf8Bytes of UTF-8 and breaks only between code
        // points, so no multi-byte character is cut in two.
        for (part in splitForAndroidLog(fullMessage)) {
            when (level) {
                LogLevel.Verbose -> Log.v(tag, part)
                LogLevel.Debug -> Log.d(tag, part)
                LogLevel.Info -> Log.i(tag, part)
                LogLevel.Warn -> Log.w(tag, part)
                LogLevel.Error -> Log.e(tag, part)
            }
        }
    }
}

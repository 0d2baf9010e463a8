/*
 * Holds an immutable logging configuration and a Builder that copies an existing one, lets callers
 * change its fields, and normalizes them in build. The tag and maxChunkLength properties and the
 * fluent methods all write the same four fields, so the last assignment wins. default() supplies
 * enabled output, the default tag, 1,000-char chunks and the Android printer.
 */
package com.prisazo.android.components.logger

class LoggerConfig(
    val enabled: Boolean,
    val defaultTag: String,
    val chunkSize: Int,
    val printer: LogPrinter,
) {
    class Builder internal constructor(config: LoggerConfig = default()) {
        var enabled: Boolean = config.enabled
        var defaultTag: String = config.defaultTag
        var chunkSize: Int = config.chunkSize
        var printer: LogPrinter = config.printer

        var tag: String
            get() = defaultTag
            set(value) {
                defaultTag = value
            }

        var maxChunkLength: Int
            get() = chunkSize
            set(value) {
                chunkSize = value
            }

        /**
         * enable(false) has the same effect as disable().
         */
        fun enable(enabled: Boolean = true) = apply { this.enabled = enabled }

        fun disable() = apply { enabled = false }

        fun tag(tag: String) = apply { this.defaultTag = tag }

        fun printer(printer: LogPrinter) = apply { this.printer = printer }

        fun build(): LoggerConfig = LoggerConfig(
            enabled = enabled,
            defaultTag = defaultTag.ifBlank { DEFAULT_TAG },
            // A chunk size below one would never advance through the message.
            chunkSize = chunkSize.coerceAtLeast(1),
            printer = printer,
        )
    }

    companion object {
        const val DEFAULT_TAG = "KmpLogger"
        const val DEFAULT_CHUNK_SIZE = 1_000

        internal fun default(): LoggerConfig = LoggerConfig(
            enabled = true,
            defaultTag = DEFAULT_TAG,
            chunkSize = DEFAULT_CHUNK_SIZE,
            printer = AndroidLogPrinter,
        )
    }
}

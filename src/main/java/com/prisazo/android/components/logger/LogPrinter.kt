package com.prisazo.android.components.logger

/**
 * Platform logging backend for the component logger.
 *
 * Implementers receive the tag from the component's log method after falling back to the global
 * default when the method tag is omitted. The component chunks and filters messages before calling
 * [print].
 */
fun interface LogPrinter {
    /**
     * Logger calls this once per chunk and always passes a null throwable, because the throwable
     * is already part of the text.
     */
    fun print(level: LogLevel, tag: String, message: String, throwable: Throwable?)
}

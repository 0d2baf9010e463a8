/*
 * Keeps the older LoggerComponents API as a thin forwarder to Logger and shares its single global
 * configuration. Unlike Logger's helpers, these take only String messages and accept a throwable
 * at every level. They never pass a per-call enabled flag, so the global switch alone decides
 * output.
 */
package com.prisazo.android.components.logger

@Deprecated(
    message = "Use Logger instead.",
    replaceWith = ReplaceWith("Logger"),
)
object LoggerComponents {
    fun configure(block: LoggerConfig.Builder.() -> Unit) = Logger.configure(block)

    fun setEnabled(enabled: Boolean) = Logger.setEnabled(enabled)

    fun isEnabled(): Boolean = Logger.isEnabled()

    fun v(message: String, tag: String? = null, throwable: Throwable? = null) = Logger.log(LogLevel.Verbose, message, tag, null, throwable)

    fun d(message: String, tag: String? = null, throwable: Throwable? = null) = Logger.log(LogLevel.Debug, message, tag, null, throwable)

    fun i(message: String, tag: String? = null, throwable: Throwable? = null) = Logger.log(LogLevel.Info, message, tag, null, throwable)

    fun w(message: String, tag: String? = null, throwable: Throwable? = null) = Logger.log(LogLevel.Warn, message, tag, null, throwable)

    /**
     * Goes through Logger.e, which hands the same values on to Logger.log.
     */
    fun e(message: String, tag: String? = null, throwable: Throwable? = null) = Logger.e(message, tag, throwable, null)

    fun log(level: LogLevel, message: String, tag: String? = null, throwable: Throwable? = null) =
        Logger.log(level, message, tag, null, throwable)
}

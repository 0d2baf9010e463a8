/*
 * Routes every log call through one volatile LoggerConfig snapshot. configure rebuilds that
 * snapshot from the current one. log reads it once, decides whether to print, and turns the
 * message and optional throwable into text. It then cuts the text into chunks of at most chunkSize
 * chars and hands each chunk to the configured printer with a resolved tag. The level helpers and
 * setters only forward to log and configure.
 */
package com.prisazo.android.components.logger

object Logger {
    @Volatile
    private var config = LoggerConfig.default()

    /**
     * Updates global logger configuration.
     */
    fun configure(block: LoggerConfig.Builder.() -> Unit) {
        // The builder starts from the current config, so any setting the block leaves alone keeps
        // its value, and build then replaces a blank tag and raises a chunk size below one.
        config = LoggerConfig.Builder(config).apply(block).build()
    }

    /**
     * Enables or disables logging.
     */
    fun setEnabled(enabled: Boolean) = configure { enable(enabled) }

    fun enable() = configure { enabled = true }

    fun disable() = configure { enabled = false }

    fun isEnabled(): Boolean = config.enabled

    /**
     * Sets the default tag used when a log method does not provide one.
     */
    fun setTag(tag: String) = configure { defaultTag = tag }

    fun v(message: Any?, tag: String? = null, enabled: Boolean? = null) =
        log(LogLevel.Verbose, message, tag, enabled)

    fun d(message: Any?, tag: String? = null, enabled: Boolean? = null) =
        log(LogLevel.Debug, message, tag, enabled)

    fun i(message: Any?, tag: String? = null, enabled: Boolean? = null) =
        log(LogLevel.Info, message, tag, enabled)

    fun w(message: Any?, tag: String? = null, enabled: Boolean? = null) =
        log(LogLevel.Warn, message, tag, enabled)

    fun e(
        message: Any?,
        tag: String? = null,
        throwable: Throwable? = null,
        enabled: Boolean? = null,
    ) = log(LogLevel.Error, message, tag, enabled, throwable)

    fun log(
        level: LogLevel = LogLevel.Debug,
        message: Any?,
        tag: String? = null,
        enabled: Boolean? = null,
        throwable: Throwable? = null,
    ) {
        // The config is read once so that every chunk of this call uses the same printer, tag and
        // chunk size.
        val current = this.config
        // A per-call flag overrides the global switch both ways, e.g. v("x", enabled = true) still
        // prints after disable().
        val shouldLog = if (enabled != null) enabled else current.enabled
        if (!shouldLog) return

        // The throwable is folded into the text as a stack trace, which is why each printer call
        // passes throwable = null.
        val finalText = message.toLogText(throwable)
        buildLogChunks(finalText, current.chunkSize).forEach { chunk ->
            current.printer.print(
                level = level,
                tag = resolveLogTag(tag, current.defaultTag),
                message = chunk,
                throwable = null,
            )
        }
    }

    internal fun splitMessage(message: String, maxChunkLength: Int): List<String> =
        buildLogChunks(
            message = message,
            chunkSize = maxChunkLength,
        )
}

package com.prisazo.android.components.logger

/**
 * Log severity levels supported by the logger component.
 */
enum class LogLevel {
    /**
     * Declared from least to most severe, Verbose lowest.
     */
    Verbose,
    Debug,
    Info,
    Warn,
    Error,
}

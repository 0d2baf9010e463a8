/*
 * Holds an upload batch size and a flush spacing in seconds.
 */
package com.prisazo.android.components.report

data class ReportUploadConfig(
    val perNum: Int,
    val spaceSec: Long,
) {

    /**
     * Clamps to at least one second: spaceSec 0 gives 1000, and 3 gives 3000.
     */
    val flushIntervalMillis: Long
        get() = spaceSec.coerceAtLeast(1L) * 1000L
}

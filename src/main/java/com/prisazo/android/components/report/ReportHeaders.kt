/*
 * Trims header keys and drops any key that is left blank; if two keys become equal after trimming,
 * the later value in iteration order wins.
 */
package com.prisazo.android.components.report

internal object ReportHeaders {
    fun normalize(headers: Map<String, String>): Map<String, String> =
        headers.mapKeys { it.key.trim() }.filterKeys { it.isNotBlank() }
}

/*
 * Reads code, perNum and spaceSec out of a JSON string with regexes. It returns a config only when
 * every check passes.
 */
package com.prisazo.android.components.report

internal object ReportUploadConfigParser {

    private const val SUCCESS_CODE = 200L

    fun parse(json: String): ReportUploadConfig? {
        val code = findLong(json, "code")
        // A missing code is accepted; only a present code other than 200 rejects.
        if (code != null && code != SUCCESS_CODE) return null

        val perNum = findLong(json, "perNum") ?: return null
        val spaceSec = findLong(json, "spaceSec") ?: return null
        // perNum must fit a positive Int, so 0 or 3000000000 gives null.
        if (perNum !in 1L..Int.MAX_VALUE.toLong()) return null
        if (spaceSec <= 0L) return null
        return ReportUploadConfig(
            perNum = perNum.toInt(),
            spaceSec = spaceSec,
        )
    }

    private fun findLong(json: String, fieldName: String): Long? {
        // Takes the first quoted key followed by a bare integer anywhere in the text. A quoted
        // value such as "5" doesn't match.
        val pattern = Regex("\"${Regex.escape(fieldName)}\"\\s*:\\s*(-?\\d+)")
        return pattern.find(json)
            ?.groupValues
            ?.getOrNull(1)
            ?.toLongOrNull()
    }
}

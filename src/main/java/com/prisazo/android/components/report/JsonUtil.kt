/*
 * Escapes text for use inside JSON string literals and builds one quoted "name":"value" pair from
 * two strings.
 */
package com.prisazo.android.components.report

/**
 * JSON 转义工具。
 */
internal fun escapeJson(value: String): String {
    val sb = StringBuilder()
    value.forEach { c ->
        when (c) {
            '\\' -> sb.append("\\\\")
            '"' -> sb.append("\\\"")
            '\b' -> sb.append("\\b")
            '\u000C' -> sb.append("\\f")
            '\n' -> sb.append("\\n")
            '\r' -> sb.append("\\r")
            '\t' -> sb.append("\\t")
            else -> {
                if (c.code < 0x20) {
                    sb.append("\\u")
                    sb.append(c.code.toString(16).padStart(4, '0'))
                } else {
                    sb.append(c)
                }
            }
        }
    }
    return sb.toString()
}

/**
 * Both name and value are escaped; the result has no surrounding braces or commas.
 */
internal fun jsonField(name: String, value: String): String =
    "\"" + escapeJson(name) + "\":\"" + escapeJson(value) + "\""

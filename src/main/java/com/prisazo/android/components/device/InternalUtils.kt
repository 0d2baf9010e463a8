/*
 * Provides shared string helpers for the device package: blank-to-empty normalization, a random
 * UUID generator and JSON string escaping. `safe` is what the collector uses to turn nullable
 * build and settings values into non-null strings.
 */
package com.prisazo.android.components.device

import kotlin.random.Random

/**
 * Null, empty and whitespace-only values all become "". Any other value is returned untrimmed, so
 * " a " stays " a ".
 */
internal fun String?.safe(): String {
    return this?.takeIf { it.isNotBlank() } ?: ""
}

/**
 * A null receiver, or one whose toString is blank, gives ""; otherwise the toString result is
 * returned as it is.
 */
internal fun Any?.asString(): String {
    return this?.toString()?.takeIf { it.isNotBlank() } ?: ""
}

internal fun newSessionUuid(): String {
    // The 16 bytes come from kotlin.random's default generator.
    val randomBytes = ByteArray(16) { Random.nextInt(0, 0x100).toByte() }
    // These two lines set the version nibble to 4 and the top variant bits to binary 10, the
    // layout of a random UUID.
    randomBytes[6] = ((randomBytes[6].toInt() and 0x0f) or 0x40).toByte()
    randomBytes[8] = ((randomBytes[8].toInt() and 0x3f) or 0x80).toByte()
    // Each byte is masked to 0 to 255 and written as two lowercase hex digits, for example -1
    // becomes "ff", giving 32 characters in total.
    val hex = randomBytes.joinToString("") { byte ->
        val value = byte.toInt() and 0xff
        "0123456789abcdef"[value ushr 4].toString() + "0123456789abcdef"[value and 0x0f]
    }
    return buildString(36) {
        var index = 0
        hex.forEach { ch ->
            if (index == 8 || index == 12 || index == 16 || index == 20) append('-')
            append(ch)
            index += 1
        }
    }
}

/**
 * Returns only the escaped content, without surrounding quotes, so the caller must add them.
 */
internal fun escapeJson(value: String): String {
    val builder = StringBuilder()
    value.forEach { ch ->
        when (ch) {
            '\\' -> builder.append("\\\\")
            '"' -> builder.append("\\\"")
            '\b' -> builder.append("\\b")
            '\u000C' -> builder.append("\\f")
            '\n' -> builder.append("\\n")
            '\r' -> builder.append("\\r")
            '\t' -> builder.append("\\t")
            else -> {
                if (ch.code < 32) {
                    builder.append("\\u")
                    builder.append(ch.code.toString(16).padStart(4, '0'))
                } else {
                    builder.append(ch)
                }
            }
        }
    }
    return builder.toString()
}

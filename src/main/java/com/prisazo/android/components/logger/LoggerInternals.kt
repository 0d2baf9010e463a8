/*
 * Provides the text helpers behind Logger: tag fallback, conversion of a message and throwable to
 * text, chunking by char count that keeps surrogate pairs whole, and splitting by a UTF-8 byte
 * budget for Logcat entries. Logger cuts text with buildLogChunks first, and the Android printer
 * then splits each chunk again by UTF-8 size.
 */
package com.prisazo.android.components.logger

internal const val DefaultLogChunkSize = 1_000
internal const val AndroidLogMaxUtf8Bytes = 3_500

internal fun resolveLogTag(tag: String?, defaultTag: String): String {
    // A blank per-call tag counts as absent, so it falls back to the default rather than producing
    // an empty Logcat tag.
    val normalizedTag = tag?.takeIf { it.isNotBlank() }
    return normalizedTag ?: defaultTag.ifBlank { LoggerConfig.DEFAULT_TAG }
}

internal fun buildLogChunks(
    message: String,
    chunkSize: Int = DefaultLogChunkSize,
): List<String> {
    val normalizedChunkSize = chunkSize.coerceAtLeast(1)
    // An empty message still yields one empty chunk, so the call prints one entry.
    if (message.isEmpty()) return listOf("")

    val chunks = mutableListOf<String>()
    var startIndex = 0
    while (startIndex < message.length) {
        val endIndex = nextChunkEnd(
            message = message,
            startIndex = startIndex,
            chunkSize = normalizedChunkSize,
        )
        chunks += message.substring(startIndex, endIndex)
        startIndex = endIndex
    }
    return chunks
}

internal fun splitForAndroidLog(
    message: String,
    maxUtf8Bytes: Int = AndroidLogMaxUtf8Bytes,
): List<String> {
    // Four bytes is the largest UTF-8 size of one code point, so any single code point fits in a
    // chunk.
    val normalizedMaxUtf8Bytes = maxUtf8Bytes.coerceAtLeast(4)
    if (message.isEmpty()) return listOf("")

    val chunks = mutableListOf<String>()
    var startIndex = 0
    var currentEndIndex = 0
    var currentUtf8Bytes = 0

    while (currentEndIndex < message.length) {
        val codePoint = Character.codePointAt(message, currentEndIndex)
        val charCount = Character.charCount(codePoint)
        val codePointUtf8Bytes = codePoint.utf8ByteCount()
        // A chunk is flushed only when it already holds bytes, so no code point is dropped; e.g.
        // with limit 4, "aé€" (1+2+3 bytes) gives "aé" and then "€".
        if (currentUtf8Bytes > 0 && currentUtf8Bytes + codePointUtf8Bytes > normalizedMaxUtf8Bytes) {
            chunks += message.substring(startIndex, currentEndIndex)
            startIndex = currentEndIndex
            currentUtf8Bytes = 0
        }
        currentEndIndex += charCount
        currentUtf8Bytes += codePointUtf8Bytes
    }

    chunks += message.substring(startIndex)
    return chunks
}

private fun nextChunkEnd(
    message: String,
    startIndex: Int,
    chunkSize: Int,
): Int {
    val preferredEnd = (startIndex + chunkSize).coerceAtMost(message.length)
    if (preferredEnd == message.length) return preferredEnd

    val lastIncluded = preferredEnd - 1
    val isSplittingSurrogatePair =
        message[lastIncluded].isHighSurrogate() &&
                message[preferredEnd].isLowSurrogate()
    if (!isSplittingSurrogatePair) return preferredEnd

    // With chunkSize 1 and a pair at the start, backing off would give an empty chunk and never
    // advance, so the whole pair becomes a two-char chunk. Otherwise the chunk ends one char
    // early, e.g. size 3 over "ab" plus a pair gives "ab".
    return if (preferredEnd - startIndex == 1) {
        preferredEnd + 1
    } else {
        lastIncluded
    }
}

internal fun Any?.toLogText(throwable: Throwable?): String = buildString {
    append(this@toLogText?.toString() ?: "null")
    if (throwable != null) {
        append('\n')
        append(throwable.stackTraceToString())
    }
}

/**
 * A lone surrogate returned by codePointAt lies at or below 0xFFFF, so it is counted as three
 * bytes.
 */
private fun Int.utf8ByteCount(): Int = when {
    this <= 0x7F -> 1
    this <= 0x7FF -> 2
    this <= 0xFFFF -> 3
    else -> 4
}

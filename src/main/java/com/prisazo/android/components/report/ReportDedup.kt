/*
 * Drops repeats of an event whose fingerprint was seen within the window, keeping a bounded map of
 * last-seen times.
 */
package com.prisazo.android.components.report

internal class ReportDedup(
    private val windowMillis: Long
) {
    private val lastSeen = LinkedHashMap<String, Long>()

    fun isDuplicate(event: ReportEvent, now: Long): Boolean {
        val key = event.fingerprint()
        val last = lastSeen[key]
        // A duplicate keeps the old timestamp, so with a 2000 ms window events at 0 and 1500 are
        // dropped but 2100 passes.
        if (last != null && now - last < windowMillis) {
            return true
        }
        lastSeen[key] = now
        if (lastSeen.size > MAX_ENTRIES) prune(now)
        return false
    }

    fun clear() {
        lastSeen.clear()
    }

    private fun prune(now: Long) {
        val iterator = lastSeen.entries.iterator()
        while (iterator.hasNext()) {
            val entry = iterator.next()
            // An entry exactly windowMillis old counts as expired, matching isDuplicate.
            if (now - entry.value >= windowMillis) iterator.remove()
        }
        // 仍超限时按插入顺序移除最早的条目
        while (lastSeen.size > MAX_ENTRIES) {
            val first = lastSeen.keys.firstOrNull() ?: break
            lastSeen.remove(first)
        }
    }

    private companion object {
        const val MAX_ENTRIES = 200
    }
}

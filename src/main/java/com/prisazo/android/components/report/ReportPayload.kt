/*
 * Builds one JSON object with the user under "user" and the events, in list order, as the "data"
 * array.
 */
package com.prisazo.android.components.report

internal class ReportPayload(
    private val user: UserInfo,
    private val events: List<ReportEvent>,
) {

    internal fun toJson(): String = buildString {
        append("{\"user\":")
        append(user.toJson())
        append(",\"data\":[")
        events.forEachIndexed { index, event ->
            if (index > 0) append(',')
            append(event.toJson())
        }
        append("]}")
    }
}

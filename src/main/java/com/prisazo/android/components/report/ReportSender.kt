/*
 * Suspending send contract for a serialized payload; a lambda can implement it.
 */
package com.prisazo.android.components.report

internal fun interface ReportSender {

    suspend fun send(payload: String): Boolean
}

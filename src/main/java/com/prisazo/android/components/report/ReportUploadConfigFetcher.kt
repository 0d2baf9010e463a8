/*
 * Fetches the upload config by POSTing an empty JSON object with the given headers, then parses a
 * successful response body with ReportUploadConfigParser. Each failure path returns null.
 */
package com.prisazo.android.components.report

import com.prisazo.android.components.network.Network

internal object ReportUploadConfigFetcher {

    private const val EMPTY_JSON_BODY = "{}"

    suspend fun fetch(
        url: String,
        headers: Map<String, String>,
    ): ReportUploadConfig? {
        // No request is made when the Network class can't be loaded at runtime.
        if (!isNetworkAvailable()) return null
        val configUrl = url.trim()
        if (configUrl.isBlank()) return null
        return runCatching {
            val response = Network.postJson(
                url = configUrl,
                json = EMPTY_JSON_BODY,
                headers = headers,
            )
            // A non-success response returns null without logging. Thrown errors are logged below
            // and also give null.
            if (!response.isSuccessful) return@runCatching null
            ReportUploadConfigParser.parse(response.body)
        }.onFailure { throwable ->
            ReportLog.e("Failed to fetch report upload config", throwable)
        }.getOrNull()
    }

    private fun isNetworkAvailable(): Boolean = runCatching {
        Class.forName("com.prisazo.android.components.network.Network")
        true
    }.getOrElse { false }
}

/*
 * Describes one request as plain data: method, URL, and optional params, headers and body.
 */
package com.prisazo.android.components.network

import okhttp3.RequestBody

data class NetworkRequest(
    val method: HttpMethod,
    val url: String,
    val params: Map<String, String> = emptyMap(),
    val headers: Map<String, String> = emptyMap(),
    val body: RequestBody? = null,
)

/*
 * Serves as a process-wide facade whose suspend functions forward their arguments unchanged to one
 * shared NetworkClient. Params and headers default to empty maps, so callers pass only what a
 * request needs, and configure reaches that same client instance.
 */
package com.prisazo.android.components.network

import okhttp3.RequestBody

object Network {
    /**
     * Created on first access of the object and never replaced, so every caller shares it.
     */
    private val defaultClient = NetworkClient()

    fun configure(block: NetworkConfig.Builder.() -> Unit) {
        defaultClient.configure(block)
    }

    suspend fun get(
        url: String,
        params: Map<String, String> = emptyMap(),
        headers: Map<String, String> = emptyMap(),
    ): NetworkResponse = defaultClient.get(url, params, headers)

    suspend fun delete(
        url: String,
        params: Map<String, String> = emptyMap(),
        headers: Map<String, String> = emptyMap(),
    ): NetworkResponse = defaultClient.delete(url, params, headers)

    suspend fun postJson(
        url: String,
        json: String,
        params: Map<String, String> = emptyMap(),
        headers: Map<String, String> = emptyMap(),
    ): NetworkResponse = defaultClient.postJson(url, json, params, headers)

    suspend fun putJson(
        url: String,
        json: String,
        params: Map<String, String> = emptyMap(),
        headers: Map<String, String> = emptyMap(),
    ): NetworkResponse = defaultClient.putJson(url, json, params, headers)

    suspend fun postForm(
        url: String,
        form: Map<String, String>,
        params: Map<String, String> = emptyMap(),
        headers: Map<String, String> = emptyMap(),
    ): NetworkResponse = defaultClient.postForm(url, form, params, headers)

    /**
     * General form for cases without a helper, such as PATCH or a non-JSON PUT; body stays null
     * unless given.
     */
    suspend fun request(
        method: HttpMethod,
        url: String,
        params: Map<String, String> = emptyMap(),
        headers: Map<String, String> = emptyMap(),
        body: RequestBody? = null,
    ): NetworkResponse = defaultClient.request(method, url, params, headers, body)
}

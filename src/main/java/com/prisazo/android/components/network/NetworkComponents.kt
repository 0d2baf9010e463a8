/*
 * Keeps an older entry point working by forwarding each call, with the same parameters and
 * defaults, to Network. It holds no client or state of its own, so configuring through either
 * object reaches the shared client behind Network.
 */
package com.prisazo.android.components.network

import okhttp3.RequestBody

/**
 * ReplaceWith lets the IDE rewrite references to Network; every member here has a same-named,
 * same-signature counterpart there, so rewritten calls need no other change.
 */
@Deprecated(
    message = "Use Network instead.",
    replaceWith = ReplaceWith("Network"),
)
object NetworkComponents {
    fun configure(block: NetworkConfig.Builder.() -> Unit) {
        Network.configure(block)
    }

    suspend fun get(
        url: String,
        params: Map<String, String> = emptyMap(),
        headers: Map<String, String> = emptyMap(),
    ): NetworkResponse = Network.get(url, params, headers)

    suspend fun delete(
        url: String,
        params: Map<String, String> = emptyMap(),
        headers: Map<String, String> = emptyMap(),
    ): NetworkResponse = Network.delete(url, params, headers)

    suspend fun postJson(
        url: String,
        json: String,
        params: Map<String, String> = emptyMap(),
        headers: Map<String, String> = emptyMap(),
    ): NetworkResponse = Network.postJson(url, json, params, headers)

    suspend fun putJson(
        url: String,
        json: String,
        params: Map<String, String> = emptyMap(),
        headers: Map<String, String> = emptyMap(),
    ): NetworkResponse = Network.putJson(url, json, params, headers)

    suspend fun postForm(
        url: String,
        form: Map<String, String>,
        params: Map<String, String> = emptyMap(),
        headers: Map<String, String> = emptyMap(),
    ): NetworkResponse = Network.postForm(url, form, params, headers)

    /**
     * Defaults are applied at this call site, so Network receives empty maps and a null body, not
     * its own defaults.
     */
    suspend fun request(
        method: HttpMethod,
        url: String,
        params: Map<String, String> = emptyMap(),
        headers: Map<String, String> = emptyMap(),
        body: RequestBody? = null,
    ): NetworkResponse = Network.request(method, url, params, headers, body)
}

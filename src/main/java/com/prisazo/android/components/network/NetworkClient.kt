/*
 * Sends HTTP requests through OkHttp on the IO dispatcher and turns each reply into a
 * NetworkResponse carrying code, message, body text, headers and final URL. configure replaces the
 * config and the client together, adding a logging interceptor when logging is on. The verb
 * helpers only build a body and delegate to request. request takes base URL, default params and
 * headers from one config read, then execute builds and runs the call.
 */
package com.prisazo.android.components.network

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.FormBody
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * OkHttp client behind Network. Each request joins the configured baseUrl (for relative URLs),
 * default headers and query params with the call's own, the call's values winning.
 */
class NetworkClient {
    /**
     * Volatile so that a configure on one thread is seen by requests on other threads.
     */
    @Volatile
    private var config: NetworkConfig = NetworkConfig.default()

    /**
     * Starts as the default config's own client; only configure can add the logging interceptor.
     */
    @Volatile
    private var client: OkHttpClient = config.okHttpClient

    fun configure(block: NetworkConfig.Builder.() -> Unit) {
        // The builder is seeded from the current config, so a block changes only what it sets and
        // successive calls accumulate.
        val next = NetworkConfig.Builder(config).apply(block).build()
        config = next
        client = if (next.loggingEnabled) {
            // newBuilder shares the configured client's connection pool and settings, and the
            // interceptor goes on the copy, leaving next.okHttpClient itself unchanged.
            next.okHttpClient.newBuilder().addInterceptor(NetworkLoggingInterceptor(next.logger)).build()
        } else {
            next.okHttpClient
        }
    }

    suspend fun get(url: String, params: Map<String, String>, headers: Map<String, String>): NetworkResponse =
        request(HttpMethod.GET, url, params, headers, null)

    suspend fun delete(url: String, params: Map<String, String>, headers: Map<String, String>): NetworkResponse =
        request(HttpMethod.DELETE, url, params, headers, null)

    suspend fun postJson(url: String, json: String, params: Map<String, String>, headers: Map<String, String>): NetworkResponse =
        request(HttpMethod.POST, url, params, headers, json.toRequestBody(JSON))

    suspend fun putJson(url: String, json: String, params: Map<String, String>, headers: Map<String, String>): NetworkResponse =
        request(HttpMethod.PUT, url, params, headers, json.toRequestBody(JSON))

    suspend fun postForm(
        url: String,
        form: Map<String, String>,
        params: Map<String, String>,
        headers: Map<String, String>,
    ): NetworkResponse {
        // An empty form still yields a body, just an empty urlencoded one.
        val body = FormBody.Builder().apply { form.forEach { (name, value) -> add(name, value) } }.build()
        return request(HttpMethod.POST, url, params, headers, body)
    }

    suspend fun request(
        method: HttpMethod,
        url: String,
        params: Map<String, String>,
        headers: Map<String, String>,
        body: RequestBody?,
    ): NetworkResponse {
        // Read once so URL, params and headers all come from the same config even if configure
        // runs meanwhile.
        val current = config
        return execute(
            NetworkRequest(method, resolveUrl(current.baseUrl, url), current.params + params, current.headers + headers, body),
        )
    }

    private suspend fun execute(request: NetworkRequest): NetworkResponse = withContext(Dispatchers.IO) {
        // toHttpUrl throws IllegalArgumentException for a malformed URL, such as a relative one
        // with a blank baseUrl; addQueryParameter appends, so a name already in the URL appears
        // twice.
        val url = request.url.toHttpUrl().newBuilder().apply {
            request.params.forEach { (name, value) -> addQueryParameter(name, value) }
        }.build()
        // OkHttp requires a body for POST, PUT and PATCH; an empty one stands in when none is given.
        val body = request.body ?: if (request.method == HttpMethod.GET || request.method == HttpMethod.DELETE) {
            null
        } else {
            ByteArray(0).toRequestBody()
        }
        // OkHttp's method() rejects a body on GET, so callers of request must pass null there.
        val builder = Request.Builder().url(url).method(request.method.name, body)
        // header() replaces any earlier value, leaving one value per name.
        request.headers.forEach { (name, value) -> builder.header(name, value) }
        // The blocking execute throws IOException on network failure, which reaches the caller;
        // use closes the response after the body is read fully into a String.
        client.newCall(builder.build()).execute().use { response ->
            NetworkResponse(
                code = response.code,
                message = response.message,
                body = response.body?.string().orEmpty(),
                headers = response.headers.toMultimap(),
                requestUrl = response.request.url.toString(),
            )
        }
    }

    private fun resolveUrl(baseUrl: String, url: String): String {
        if (baseUrl.isBlank() || url.startsWith("http://") || url.startsWith("https://")) return url
        // Trimming both sides leaves exactly one slash: a base ending in "v1/" and the path
        // "/user" give "v1/user".
        return baseUrl.trimEnd('/') + "/" + url.trimStart('/')
    }

    private companion object {
        val JSON = "application/json; charset=utf-8".toMediaType()
    }
}

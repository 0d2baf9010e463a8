/*
 * Logs each HTTP exchange passing through an OkHttp chain: request line, headers and body, then
 * status line with elapsed time, headers and body, or a failure line if proceeding throws. Every
 * line goes to the injected logger with a fixed prefix, framed by banner lines. The exchange isn't
 * altered: the response is returned as received and any throwable is rethrown.
 */
package com.prisazo.android.components.network

import okhttp3.Interceptor
import okhttp3.RequestBody
import okhttp3.Response
import okio.Buffer

internal class NetworkLoggingInterceptor(
    private val logger: (String) -> Unit,
) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val start = System.nanoTime()

        logSection("REQUEST START")
        log("--> ${request.method} ${request.url}")
        request.headers.toMultimap().forEach { (name, values) ->
            values.forEach { value ->
                log("Header: $name: $value")
            }
        }
        request.body?.let { body ->
            log("Request body: ${body.readAsString()}")
        }
        logSection("REQUEST END")

        try {
            val response = chain.proceed(request)

            // Whole milliseconds, truncated: 2,999,999 ns logs as 2ms.
            val tookMs = (System.nanoTime() - start) / 1_000_000
            // peekBody copies up to 64 KiB without consuming the response, so the caller can still
            // read it; longer bodies are logged cut off.
            val responseBody = response.peekBody(MAX_LOG_BODY_BYTES).string()

            logSection("RESPONSE START")
            log("<-- ${response.code} ${response.message} ${response.request.url} (${tookMs}ms)")
            response.headers.toMultimap().forEach { (name, values) ->
                values.forEach { value ->
                    log("Header: $name: $value")
                }
            }
            if (responseBody.isNotEmpty()) {
                log("Response body: $responseBody")
            }
            logSection("RESPONSE END")

            return response
        } catch (throwable: Throwable) {
            val tookMs = (System.nanoTime() - start) / 1_000_000
            logSection("HTTP FAILED")
            log("<-- ${request.url} (${tookMs}ms): ${throwable.message.orEmpty()}")
            throw throwable
        }
    }

    private fun log(message: String) {
        logger("$LOG_PREFIX $message")
    }

    private fun logSection(title: String) {
        log("========== $title ==========")
    }

    /**
     * Any failure while writing the body logs a placeholder instead of failing the request.
     */
    private fun RequestBody.readAsString(): String = runCatching {
        val buffer = Buffer()
        writeTo(buffer)
        buffer.readUtf8()
    }.getOrDefault("<unavailable>")

    private companion object {
        const val LOG_PREFIX = "[Network]"
        const val MAX_LOG_BODY_BYTES = 64 * 1024L
    }
}

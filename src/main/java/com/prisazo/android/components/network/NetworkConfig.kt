/*
 * Holds read-only settings for a network client: base URL, default headers and query params, the
 * OkHttpClient, and logging options. Builder starts as a copy of a given config, or of the
 * defaults, and build yields a new config, leaving the source untouched. Both constructors are
 * internal, so code outside this module can't create either directly.
 */
package com.prisazo.android.components.network

import okhttp3.OkHttpClient

class NetworkConfig internal constructor(
    val baseUrl: String,
    val headers: Map<String, String>,
    val params: Map<String, String>,
    val okHttpClient: OkHttpClient,
    val loggingEnabled: Boolean,
    val logger: (String) -> Unit,
) {
    class Builder internal constructor(
        config: NetworkConfig = NetworkConfig.default(),
    ) {
        var baseUrl: String = config.baseUrl
        var loggingEnabled: Boolean = config.loggingEnabled

        /**
         * Copied so builder edits never reach the source config's maps.
         */
        private val headers = config.headers.toMutableMap()
        private val params = config.params.toMutableMap()
        private var okHttpClient: OkHttpClient = config.okHttpClient
        private var logger: (String) -> Unit = config.logger

        fun header(name: String, value: String): Builder {
            headers[name] = value
            return this
        }

        /**
         * Merges into existing headers; on a duplicate name the incoming value wins. Call
         * clearHeaders first to replace the whole set.
         */
        fun headers(values: Map<String, String>): Builder {
            headers.putAll(values)
            return this
        }

        fun clearHeaders(): Builder {
            headers.clear()
            return this
        }

        fun param(name: String, value: String): Builder {
            params[name] = value
            return this
        }

        fun params(values: Map<String, String>): Builder {
            params.putAll(values)
            return this
        }

        fun clearParams(): Builder {
            params.clear()
            return this
        }

        fun okHttpClient(client: OkHttpClient): Builder {
            okHttpClient = client
            return this
        }

        fun enableLogging(enabled: Boolean = true): Builder {
            loggingEnabled = enabled
            return this
        }

        fun disableLogging(): Builder {
            loggingEnabled = false
            return this
        }

        fun logger(logger: (String) -> Unit): Builder {
            this.logger = logger
            return this
        }

        /**
         * toMap copies the maps, so builder calls after build don't change the returned config.
         */
        fun build(): NetworkConfig {
            return NetworkConfig(
                baseUrl = baseUrl,
                headers = headers.toMap(),
                params = params.toMap(),
                okHttpClient = okHttpClient,
                loggingEnabled = loggingEnabled,
                logger = logger,
            )
        }
    }

    companion object {
        /**
         * Empty base URL, no headers or params, logging off with println as the logger; each call
         * creates a new OkHttpClient.
         */
        internal fun default(): NetworkConfig {
            return NetworkConfig(
                baseUrl = "",
                headers = emptyMap(),
                params = emptyMap(),
                okHttpClient = OkHttpClient(),
                loggingEnabled = false,
                logger = { message -> println(message) },
            )
        }
    }
}

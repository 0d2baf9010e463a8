/*
 * Sends a report payload through the network component and returns false, never throwing, when the
 * component class is absent, no endpoint or a blank URL is given, or the request fails. The
 * endpoint is read again on every send, and its HTTP method decides how the payload is passed.
 */
package com.prisazo.android.components.report

import com.prisazo.android.components.network.HttpMethod
import com.prisazo.android.components.network.Network
import com.prisazo.android.components.network.NetworkResponse

/**
 * 使用 component_network 的简单上报实现（可选依赖）。
 *
 * 首次调用时缓存可用性；如果类不存在则始终返回 false。
 */
class NetworkSender(
    private val endpointProvider: () -> ReportEndpoint?
) : ReportSender {
    private companion object {
        @Volatile
        private var available: Boolean? = null

        /**
         * The first result is cached; concurrent first callers may each run the class lookup,
         * which gives the same answer.
         */
        private fun isNetworkAvailable(): Boolean {
            available?.let { return it }
            val result = try {
                Class.forName("com.prisazo.android.components.network.Network")
                true
            } catch (_: Throwable) {
                false
            }
            available = result
            return result
        }
    }

    override suspend fun send(payload: String): Boolean {
        if (!isNetworkAvailable()) return false
        val endpoint = endpointProvider() ?: return false
        if (endpoint.url.isBlank()) return false

        return try {
            val response: NetworkResponse = when (endpoint.method) {
                // GET passes the payload under the key data; PUT uses putJson, and every other
                // method falls back to postJson as a JSON body.
                HttpMethod.GET -> Network.get(
                    endpoint.url,
                    mapOf("data" to payload),
                    endpoint.headers
                )

                HttpMethod.PUT -> Network.putJson(
                    endpoint.url,
                    payload,
                    headers = endpoint.headers
                )

                else -> Network.postJson(
                    endpoint.url,
                    payload,
                    headers = endpoint.headers
                )
            }
            // Only a 2xx code counts as delivered.
            response.isSuccessful
        } catch (_: Throwable) {
            false
        }
    }
}

/*
 * Wraps one HTTP response; success means a code from 200 to 299, which bodyOrThrow checks before
 * returning the body.
 */
package com.prisazo.android.components.network

/**
 * 解析后的最小响应结构，便于直接读取 body/header。
 */
data class NetworkResponse(
    val code: Int,
    val message: String,
    val body: String,
    val headers: Map<String, List<String>>,
    val requestUrl: String
) {
    val isSuccessful: Boolean get() = code in 200..299
    /**
     * Looks the key up exactly as given and returns only the first value of a repeated header.
     */
    fun header(name: String): String? = headers[name]?.firstOrNull()
    fun bodyOrThrow(): String {
        if (!isSuccessful) throw NetworkHttpException(this)
        return body
    }
}

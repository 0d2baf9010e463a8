/*
 * Sends HTTP and HTTPS requests through HttpURLConnection on the IO dispatcher and returns the
 * response body as a Result<String> instead of throwing. get builds a query string and post sends
 * form parameters, both through request; postJson repeats the same steps itself and adds logging.
 * Every call follows one order: open the connection, let setupConnection apply method, timeouts
 * and headers, write any body, then let handleResponse read the status and decode the body through
 * readStream. Failures come back as Result.failure holding HttpException, NetworkException or
 * SslException. The object keeps no mutable state, so concurrent calls share only constants.
 */
package com.prisazo.base.utils

import android.os.Build
import com.prisazo.game.utils.LogUtils
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.nio.charset.StandardCharsets
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLHandshakeException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object HttpUtils {
    private const val TAG = "HttpUtils"
    private const val TIMEOUT = 10 * 1000 // 连接和读取超时时间(毫秒)

    // 请求方法常量
    const val GET_REQUEST = "GET"
    const val POST_REQUEST = "POST"


    /**
     * 自定义HTTP异常
     */
    class HttpException(val code: Int, message: String, cause: Throwable? = null) :
        Exception(message, cause)

    /**
     * 网络连接异常
     */
    class NetworkException(message: String, cause: Throwable? = null) :
        Exception(message, cause)

    /**
     * SSL证书异常
     */
    class SslException(message: String, cause: Throwable? = null) :
        Exception(message, cause)

    /**
     * 创建HTTP连接
     */
    private fun createHttpConnection(url: String): HttpURLConnection {
        return URL(url).openConnection() as HttpURLConnection
    }

    /**
     * 配置HTTP连接
     */
    private fun setupConnection(
        connection: HttpURLConnection,
        method: String,
        headers: Map<String, String>?
    ) {
        // Every property here must be set before the connection opens, which is why
        // setupConnection runs before any body is written or connect is called.
        connection.apply {
            requestMethod = method
            connectTimeout = TIMEOUT
            readTimeout = TIMEOUT
            doInput = true
            useCaches = false

            // 设置请求头
            headers?.forEach { (key, value) ->
                setRequestProperty(key, value)
            }

            // 设置默认请求头
            if (headers?.containsKey("User-Agent") != true) {
                // Defaults are added only when the caller did not pass the same key with this
                // exact spelling, so caller headers win; with null headers the check is null !=
                // true, so both defaults are added.
                setRequestProperty(
                    "User-Agent",
                    "Mozilla/5.0 (Linux; Android ${Build.VERSION.RELEASE}; Mobile)"
                )
            }
            if (headers?.containsKey("Accept-Encoding") != true) {
                // Once gzip is requested, the body may arrive compressed, and readStream checks
                // Content-Encoding to unwrap it.
                setRequestProperty("Accept-Encoding", "gzip")
            }
        }
    }

    /**
     * 处理POST/PUT请求数据
     */
    private fun handlePostData(
        connection: HttpURLConnection,
        method: String,
        params: Map<String, Any?>?
    ) {
        // Only POST and PUT with at least one parameter write a body. Example: {"a" to "x y", "b"
        // to null} becomes a=x+y&b=null.
        if ((method == "POST" || method == "PUT") && !params.isNullOrEmpty()) {
            connection.doOutput = true
            // Keys and values are URL-encoded as UTF-8, and a null value becomes the text "null".
            val postData = params.map { "${URLEncoder.encode(it.key, "UTF-8")}=${URLEncoder.encode(it.value.toString(), "UTF-8")}" }
                .joinToString("&")
                .toByteArray(StandardCharsets.UTF_8)

            // Both headers are set before outputStream is opened, because request properties
            // cannot change once the connection is connected; Content-Length is the byte count of
            // the UTF-8 body, not its character count.
            connection.setRequestProperty(
                "Content-Type",
                "application/x-www-form-urlencoded; charset=UTF-8"
            )
            connection.setRequestProperty("Content-Length", postData.size.toString())

            // 发送数据
            with(connection.outputStream) {
                write(postData)
                flush()
                close()
            }
        }
    }

    /**
     * 统一的请求方法
     */
    suspend fun request(
        url: String,
        method: String = GET_REQUEST,
        params: Map<String, Any?>? = null,
        headers: Map<String, String>? = null,
        enableUnsafeSSL: Boolean = false
    ): Result<String> = withContext(Dispatchers.IO) {
        try {
            val connection = if (url.startsWith("https://")) {
                URL(url).openConnection() as HttpsURLConnection
            } else {
                createHttpConnection(url)
            }

            setupConnection(connection, method, headers)
            handlePostData(connection, method, params)
            connection.connect()

            // HTTP error statuses come back from handleResponse as a failure Result rather than an
            // exception, so the catch only sees transport and setup errors.
            handleResponse(connection)
        } catch (e: Exception) {
            // SSLHandshakeException is a subclass of IOException, so its branch must come first or
            // handshake failures would be reported as NetworkException. Any other exception, such
            // as a ClassCastException from a URL that does not open an HttpURLConnection, gets
            // code -1 because no HTTP status exists.
            when (e) {
                is SSLHandshakeException -> Result.failure(SslException("SSL握手失败", e))
                is IOException -> Result.failure(NetworkException("网络连接异常", e))
                else -> Result.failure(HttpException(-1, "请求处理异常: ${e.message}", e))
            }
        }
    }

    /**
     * 处理响应
     */
    private fun handleResponse(connection: HttpURLConnection): Result<String> {
        val responseCode = connection.responseCode

        // Any 2xx status counts as success; 204 skips reading the stream and yields an empty
        // string.
        return if (responseCode in 200..299) {
            val responseBody = with(
                if (responseCode == HttpURLConnection.HTTP_NO_CONTENT) {
                    null
                } else {
                    connection.inputStream
                }
            ) {
                this?.let { readStream(it, connection) } ?: ""
            }
            Result.success(responseBody)
        } else {
            // For non-2xx statuses the server's error body, when present, becomes the message;
            // otherwise it reads like "HTTP error code: 404", and the status is kept in
            // HttpException.code.
            val errorMessage = connection.errorStream?.let {
                readStream(it, connection)
            } ?: "HTTP error code: $responseCode"

            Result.failure(HttpException(responseCode, errorMessage))
        }
    }

    /**
     * 读取输入流数据
     */
    private fun readStream(inputStream: InputStream, connection: HttpURLConnection): String {
        // gzip was asked for explicitly, so HttpURLConnection leaves the body compressed
        val body = if ("gzip".equals(connection.contentEncoding, ignoreCase = true)) java.util.zip.GZIPInputStream(inputStream) else inputStream
        // Bytes are decoded as UTF-8 whatever charset the response declares, and closing the
        // reader in finally also closes the wrapped stream even when a read fails midway.
        val reader = BufferedReader(InputStreamReader(body, StandardCharsets.UTF_8))
        val result = StringBuilder()
        val buffer = CharArray(8192)
        var count: Int

        try {
            // Appends only the count actually read, so a final partial chunk adds no stale buffer
            // contents.
            while (reader.read(buffer).also { count = it } != -1) {
                result.append(buffer, 0, count)
            }
        } finally {
            reader.close()
        }

        return result.toString()
    }

    /**
     * GET请求
     */
    suspend fun get(
        url: String,
        params: Map<String, String>? = null,
        headers: Map<String, String>? = null,
        enableUnsafeSSL: Boolean = false
    ): Result<String> {
        val finalUrl = if (!params.isNullOrEmpty()) {
            val query = params.map { (key, value) ->
                "$key=${URLEncoder.encode(value, "UTF-8")}"
            }.joinToString("&")

            if (url.contains("?")) "$url&$query" else "$url?$query"
        } else {
            url
        }

        // params is null because the query already sits in the URL.
        return request(finalUrl, "GET", null, headers, enableUnsafeSSL)
    }

    /**
     * POST请求
     */
    suspend fun post(
        url: String,
        params: Map<String, Any?>? = null,
        headers: Map<String, String>? = null,
        enableUnsafeSSL: Boolean = false
    ): Result<String> {
        return request(url, "POST", params, headers, enableUnsafeSSL)
    }

    /**
     * JSON POST请求
     */
    suspend fun postJson(
        url: String,
        json: String,
        headers: Map<String, String>? = null,
        enableUnsafeSSL: Boolean = false
    ): Result<String> = withContext(Dispatchers.IO) {
        // The millisecond timestamp labels the request, response and error log blocks so they can
        // be matched.
        val requestId = System.currentTimeMillis().toString()

        try {
            logJsonRequest(requestId, url, json, headers)

            val connection = if (url.startsWith("https://")) {
                URL(url).openConnection() as HttpsURLConnection
            } else {
                createHttpConnection(url)
            }

            setupConnection(connection, "POST", headers)
            // setRequestProperty replaces any Content-Type the caller passed in headers, so the
            // JSON type always applies.
            connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8")
            // The JSON body is written even when empty, unlike handlePostData, which skips empty
            // params.
            connection.doOutput = true

            // 发送JSON数据
            connection.outputStream.apply {
                write(json.toByteArray(StandardCharsets.UTF_8))
                flush()
                close()
            }

            connection.connect()
            val result = handleResponse(connection)

            // responseCode was already read inside handleResponse, and HttpURLConnection returns
            // that stored value here.
            logResponse(requestId, url, result, connection.responseCode)

            result

        } catch (e: Exception) {
            logError(requestId, url, e)
            // Unlike request, every exception here, SSL and IO errors included, becomes
            // HttpException with code -1; server error responses arrive through result above and
            // never reach this catch.
            Result.failure(HttpException(-1, "JSON请求失败: ${e.message}", e))
        }
    }

    // ==================== 日志相关方法 ====================

    private fun logJsonRequest(
        requestId: String,
        url: String,
        json: String,
        headers: Map<String, String>?
    ) {
        LogUtils.d(TAG, "┌────────── JSON请求开始 [$requestId] ──────────")
        LogUtils.d(TAG, "│ 方法: POST")
        LogUtils.d(TAG, "│ URL: $url")

        LogUtils.d(TAG, "│ JSON数据:")
        try {
            // Sensitive values are masked before formatting, so the formatted lines show *** in
            // their place.
            tryFormatJson(maskSensitiveJson(json)).lines().forEach { line ->
                LogUtils.d(TAG, "│$line")
            }
        } catch (e: Exception) {
            // 如果不是有效的JSON，直接显示前500字符
            if (json.length > 500) {
                LogUtils.d(TAG, "│   ${json.substring(0, 500)}...")
            } else {
                LogUtils.d(TAG, "│   $json")
            }
        }

        headers?.let {
            if (it.isNotEmpty()) {
                LogUtils.d(TAG, "│ 请求头:")
                it.forEach { (key, value) ->
                    val displayValue = if (isSensitiveHeader(key)) "***" else value
                    LogUtils.d(TAG, "│   $key: $displayValue")
                }
            }
        }

        LogUtils.d(TAG, "\u2514\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500")
    }

    private fun logResponse(
        requestId: String,
        url: String,
        result: Result<String>,
        responseCode: Int
    ) {
        LogUtils.d(TAG, "┌────────── 响应结果 [$requestId] ──────────")
        LogUtils.d(TAG, "│ URL: $url")
        LogUtils.d(TAG, "│ 状态码: $responseCode")

        // Successful bodies over 1000 characters are cut to the first 1000, with the full length
        // logged; failures log only the exception class and message.
        result.fold(
            onSuccess = { response ->
                LogUtils.d(TAG, "│ 状态: 成功")
                LogUtils.d(TAG, "│ 响应数据:")
                if (response.length > 1000) {
                    LogUtils.d(TAG, "│   ${response.substring(0, 1000)}...")
                    LogUtils.d(TAG, "│   [数据过长已截断，完整长度: ${response.length} 字符]")
                } else {
                    LogUtils.d(TAG, "│   $response")
                }
            },
            onFailure = { error ->
                LogUtils.d(TAG, "│ 状态: 失败")
                LogUtils.d(TAG, "│ 错误类型: ${error.javaClass.simpleName}")
                LogUtils.d(TAG, "│ 错误信息: ${error.message}")
            }
        )

        LogUtils.d(TAG, "\u2514\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500")
    }

    private fun logError(requestId: String, url: String, exception: Exception) {
        LogUtils.e(TAG, "┌────────── 请求异常 [$requestId] ──────────")
        LogUtils.e(TAG, "│ URL: $url")
        LogUtils.e(TAG, "│ 异常: ${exception.javaClass.name}")
        LogUtils.e(TAG, "│ 消息: ${exception.message}")
        LogUtils.e(TAG, "│ 堆栈:")
        // Only the top five stack frames are logged, keeping the block short.
        exception.stackTrace.take(5).forEach {
            LogUtils.e(TAG, "│   at $it")
        }
        LogUtils.e(TAG, "\u2514\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500")
    }

    /**
     * Formats by single characters: each { or [ starts a new line two spaces deeper, each } or ]
     * drops back a level on its own line, commas start a new line and colons get a trailing space.
     * Example: {"a":1,"b":[2]} becomes {, "a": 1, "b": [, 2, ], } on separate lines indented by
     * depth. An extra closing bracket makes indent negative, "  ".repeat then throws
     * IllegalArgumentException, and the catch returns the input unchanged.
     */
    private fun tryFormatJson(jsonString: String): String {
        return try {
            // 简单的JSON格式化
            val result = StringBuilder()
            var indent = 0
            var inQuotes = false

            for (i in jsonString.indices) {
                val char = jsonString[i]

                when {
                    char == '{' || char == '[' -> {
                        result.append(char).append("\n")
                        indent++
                        result.append("  ".repeat(indent))
                    }

                    char == '}' || char == ']' -> {
                        result.append("\n")
                        indent--
                        result.append("  ".repeat(indent)).append(char)
                    }

                    char == ',' -> {
                        result.append(char).append("\n")
                        result.append("  ".repeat(indent))
                    }

                    char == ':' -> {
                        result.append(char).append(" ")
                    }

                    char == '"' -> {
                        inQuotes = !inQuotes
                        result.append(char)
                    }

                    else -> {
                        result.append(char)
                    }
                }
            }

            result.toString()

        } catch (e: Exception) {
            // 格式化失败，返回原始字符串
            jsonString
        }
    }

    private fun isSensitiveKey(key: String): Boolean {
        val sensitiveKeys = listOf("password", "pwd", "token", "authorization", "secret", "key")
        // Matches by substring ignoring case, so keys such as "accessToken" and "apiKey", and also
        // "monkey", count as sensitive.
        return sensitiveKeys.any { key.contains(it, ignoreCase = true) }
    }

    private fun maskSensitiveJson(json: String): String {
        // Group 1 is the key; the value is either a quoted string that may hold escaped characters
        // or a bare run up to a comma, bracket, brace or whitespace, so object and array values
        // are never matched as a whole. Example: {"token": "abc", "n": 5} becomes {"token":"***",
        // "n": 5}, the rewritten pair losing its spaces around the colon.
        val pair = Regex("\"([^\"]*)\"\\s*:\\s*(\"[^\"\\\\]*(?:\\\\.[^\"\\\\]*)*\"|[^,{}\\[\\]\\s]+)")
        return pair.replace(json) { m ->
            if (isSensitiveKey(m.groupValues[1])) "\"${m.groupValues[1]}\":\"***\"" else m.value
        }
    }

    private fun isSensitiveHeader(header: String): Boolean {
        // Header names are checked the same way as JSON keys, by case-insensitive substring.
        val sensitiveHeaders = listOf("authorization", "token", "cookie", "secret")
        return sensitiveHeaders.any { header.contains(it, ignoreCase = true) }
    }
}

/*
 * Lists the HTTP verbs that the request helpers here can send.
 */
package com.prisazo.android.components.network

enum class HttpMethod {
    GET,
    POST,
    PUT,
    PATCH,
    DELETE,
}

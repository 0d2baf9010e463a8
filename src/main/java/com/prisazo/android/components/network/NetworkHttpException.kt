/*
 * Exception carrying a NetworkResponse, its message built from code and status text.
 */
package com.prisazo.android.components.network

class NetworkHttpException(val response: NetworkResponse) : RuntimeException("HTTP ${response.code}: ${response.message}")

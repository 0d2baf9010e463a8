/*
 * A message with a required type and optional request id and data strings.
 */
package com.prisazo.huyingpai.core.bean

data class CloudMessage(
    val type: String,
    val requestId: String = "",
    val data: String = ""
)

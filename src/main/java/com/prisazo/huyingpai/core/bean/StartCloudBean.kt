/*
 * Response to starting the cloud service, with status fields and a nested Data holding a mutable
 * cloudLaunch flag.
 */
package com.prisazo.huyingpai.core.bean

/**
 * 开启云服务的回应
 */
data class StartCloudBean(
    val code: Int,
    val data: Data,
    val error: Boolean,
    val streamNo: Any,
    val success: Boolean,
    val tag: Any,
    val text: String,
    val timeNow: Long
) {
    data class Data(
        var cloudLaunch: Boolean
    )
}

/*
 * Pairs a channel code with a device id as one immutable value.
 */
package com.prisazo.huyingpai.core.bean

data class SuperCloudSendBean(
    val channelCode: String,
    val devid: String
)

/*
 * Carries streaming statistics as immutable values: integer bitrates, frame rates, delays, loss
 * figures and round-trip time, plus the video resolution and the capture and encode entries as
 * strings, all required at construction.
 */
package com.prisazo.huyingpai.core.bean

data class SuperCloudBean(
    val audio_bitrate: Int,
    val decode_delay: Int,
    val decode_fps: Int,
    val downloadSpeed: Int,
    val loss_rate: Int,
    val loss_rate_permillage: Int,
    val lsAudioCapture: String,
    val lsAudioEncode: String,
    val lsVideoCapture: String,
    val lsVideoEncode: String,
    val network_delay: Int,
    val real_fps: Int,
    val recv_fps: Int,
    val response_delay: Int,
    val rtt: Int,
    val stream_bitrate: Int,
    val video_bitrate: Int,
    val video_resolution: String
)

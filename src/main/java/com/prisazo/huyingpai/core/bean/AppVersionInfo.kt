/*
 * Wraps a version response: status, text, server time and a list of ApkVersion entries, empty by
 * default.
 */
package com.prisazo.huyingpai.core.bean

data class AppVersionInfo (
    val streamNo: String = "",
    val code: Int = 0,
    val text: String = "",
    val tag: String = "",
    val timeNow: Long = 0L,
    val listApkversion: List<ApkVersion> = emptyList()
    )

/*
 * Describes one APK release, with its size kept as text; every property has a default, so an empty
 * instance needs no arguments.
 */
package com.prisazo.huyingpai.core.bean

data class ApkVersion  (
    val versionCode: Int = 0,
    val versionName: String = "",
    val apkDes: String = "",
    val apkFileName: String = "",
    val apkPath: String = "",
    // 存储APK文件大小
    val apkSize: String = "",
    val noUpdateModel: String = "", // 不需要更新的模式
    val mustUpdate: Boolean = false,
    val updateType: Int = 0
    )

/*
 * Holds total and available storage byte counts as strings, both empty by default.
 */
package com.prisazo.android.components.device

internal data class AndroidStorageInfo(
    val totalBytes: String = "",
    val availableBytes: String = "",
)

/*
 * Holds an app's version and name as strings, both empty by default.
 */
package com.prisazo.android.components.device

internal data class AndroidAppInfo(
    val version: String = "",
    val name: String = "",
)

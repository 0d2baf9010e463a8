/*
 * Groups screen size, density and refresh rate as strings, each empty by default.
 */
package com.prisazo.android.components.device

internal data class AndroidScreenInfo(
    val widthPx: String = "",
    val heightPx: String = "",
    val density: String = "",
    val densityDpi: String = "",
    val refreshRateHz: String = "",
)

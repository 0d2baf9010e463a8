/*
 * Looks up framework dimension resources by name through the system Resources.
 */
package com.prisazo.base.utils

import android.content.res.Resources

/**
 * 状态栏 / 导航栏高度（像素）；系统未定义时为 0
 */
object BarUtils {
    fun getStatusBarHeight(): Float = systemDimen("status_bar_height")

    fun getNavBarHeight(): Float = systemDimen("navigation_bar_height")

    private fun systemDimen(name: String): Float {
        val res = Resources.getSystem()
        // getIdentifier returns 0 when the resource does not exist; getDimensionPixelSize rounds
        // to whole pixels.
        val id = res.getIdentifier(name, "dimen", "android")
        return if (id != 0) res.getDimensionPixelSize(id).toFloat() else 0f
    }
}

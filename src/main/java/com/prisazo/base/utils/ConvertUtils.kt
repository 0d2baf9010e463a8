/*
 * Converts pixels to dp by system density, rounded half up.
 */
package com.prisazo.base.utils

import android.content.res.Resources

object ConvertUtils {
    fun px2dp(pxValue: Float): Int {
        return (pxValue / Resources.getSystem().displayMetrics.density + 0.5f).toInt()
    }
}

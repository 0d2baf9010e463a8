/*
 * Reads display metrics: device density from system resources and pixel sizes from the default
 * display of Utils.app, which must be non-null when the size methods run.
 */
package com.prisazo.base.utils

import android.content.Context
import android.content.res.Resources
import android.graphics.Point
import android.view.WindowManager

object ScreenUtils {

    /**
     * 获取缩放密度
     *
     * @return 缩放密度
     */
    fun getScreenDensity(): Float {
        return Resources.getSystem().displayMetrics.density
    }

    fun getScreenWidth(): Int {
        // Returns -1 when the window service cannot be obtained as a WindowManager.
        val windowManager =
            Utils.app!!.getSystemService(Context.WINDOW_SERVICE) as WindowManager? ?: return -1
        val point = Point()
        // getRealSize covers the full physical display, while getAppScreenWidth uses getSize,
        // which leaves out system decoration areas such as a navigation bar.
        windowManager.defaultDisplay.getRealSize(point)
        return point.x
    }

    /**
     * 获取屏幕的高度（px）
     *
     * @return 屏幕的高度
     */
    fun getScreenHeight(): Int {
        val windowManager =
            Utils.app!!.getSystemService(Context.WINDOW_SERVICE) as WindowManager? ?: return -1
        val point = Point()
        windowManager.defaultDisplay.getRealSize(point)
        return point.y
    }

    /**
     * 获取App区域的屏幕宽度（px）
     *
     * @return App区域的屏幕宽度
     */
    fun getAppScreenWidth(): Int {
        val windowManager =
            Utils.app!!.getSystemService(Context.WINDOW_SERVICE) as WindowManager? ?: return -1
        val point = Point()
        windowManager.defaultDisplay.getSize(point)
        return point.x
    }

}

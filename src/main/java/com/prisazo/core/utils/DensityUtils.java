/*
 * Converts using the system display metrics rather than any activity's.
 */
package com.prisazo.core.utils;

import android.content.res.Resources;

/**
 * dp / px 换算与屏幕宽度
 */
public class DensityUtils {
    private DensityUtils() {
    }

    public static int dip2px(float dpValue) {
        // Adding 0.5 before the cast rounds positive values to nearest: 10dp at density 2.75 gives
        // 27.5 + 0.5 = 28.
        return (int) (dpValue * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public static float px2dp(float pxValue) {
        return pxValue / Resources.getSystem().getDisplayMetrics().density;
    }

    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }
}

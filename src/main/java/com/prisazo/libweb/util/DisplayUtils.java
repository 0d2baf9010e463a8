package com.prisazo.libweb.util;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Pages place the video in 1920×1080 design pixels; these give the screen's pixels.
 */
public class DisplayUtils {

    public static int getWidth(int designPx, Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return Math.round(designPx * metrics.widthPixels / 1920f);
    }

    public static int getHight(int designPx, Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return Math.round(designPx * metrics.heightPixels / 1080f);
    }
}

/*
 * Reads the default display's metrics through the WindowManager service to report screen height in
 * pixels and density, returning 0 when the context is null.
 */
package com.brivetor.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class StaticUtils {

    public static int getDisplayMetricsHeight(Context context) {
        // The null check comes before getDisplayMetric, so a null context returns 0 instead of
        // dereferencing a null result.
        return context == null ? 0 : getDisplayMetric(context).heightPixels;
    }
    public static float getDisplay(Context context) {
        return context == null ? 0 : getDisplayMetric(context).density;
    }

    private static DisplayMetrics getDisplayMetric(Context context){
        if (context == null){
            return null;
        }
        // A fresh DisplayMetrics is filled on every call; nothing is cached.
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics;
    }
}

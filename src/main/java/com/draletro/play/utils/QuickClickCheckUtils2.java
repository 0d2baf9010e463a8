/*
 * Logs an error when the view is null or has zero height or width; both cases log the same View
 * null message, and nothing else happens.
 */
package com.draletro.play.utils;

import android.view.MotionEvent;
import android.view.View;

import com.draletro.core.common.log.VIULogger;

public class QuickClickCheckUtils2 {

    public static void validateView(View v, MotionEvent ev) {
        if (v != null && v.getHeight() != 0 && v.getWidth() != 0) {
            return;
        }
        VIULogger.water(VIULogger.ERROR, "QuickClickCheckUtils", "View null");
    }
}

package com.controller.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import com.draletro.play.api.PlayQualityLevel;

/** Screen sizes and small text helpers of the on-screen controller. */
public class SyUtils {

    /** The activity's display size. */
    public static DisplayMetrics getSystemUi(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics;
    }

    public static int getResolutionWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getResolutionHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /** Width over height of the level's picture. */
    public static double getAspectRatio(PlayQualityLevel level) {
        int[] resolution = level.toResolution();
        return resolution[0] / (double) resolution[1];
    }

    public static boolean isSysLandscape() {
        return Resources.getSystem().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /** The text without spaces, tabs and line breaks. */
    public static String replaceBlank(String text) {
        return text == null ? "" : text.replaceAll("\\s*|\t|\r|\n", "");
    }
}

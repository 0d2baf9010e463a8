package com.controller.utils;

import android.content.res.Resources;

public class ScreenUtils {
    /** dp to px at the screen's density. */
    public static int dp2px(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}

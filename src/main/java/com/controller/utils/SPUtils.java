/*
 * Stores and reads int values by key in the private preferences file gamepad_input; apply writes
 * asynchronously, and a missing key reads as 0.
 */
package com.controller.utils;

import android.content.Context;

/** Small int settings of the on-screen controller (SharedPreferences). */
public class SPUtils {
    private static final String NAME = "gamepad_input";

    public static void saveInputData(Context context, String key, int value) {
        context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putInt(key, value).apply();
    }

    public static int getInputData(Context context, String key) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getInt(key, 0);
    }
}

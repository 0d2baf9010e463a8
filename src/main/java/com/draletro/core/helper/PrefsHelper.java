/*
 * Reads and writes strings and longs in one private SharedPreferences file opened from the
 * application context. getValue and putValue forward to the string methods.
 */
package com.draletro.core.helper;

import android.content.Context;
import android.content.SharedPreferences;

/** The SDK's own preferences: strings and longs by key, in one preferences file. */
public class PrefsHelper {
    private static final String PREFS_NAME = "lightplay_prefs";

    private static SharedPreferences prefs(Context context) {
        // Going through the application context means any Context passed in reaches the same file.
        return context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key) {
        // A null context reads as null, and so does a missing key.
        return context == null ? null : prefs(context).getString(key, null);
    }

    public static void putString(Context context, String key, String value) {
        if (context != null) {
            // apply writes in the background, so the call returns before the value reaches disk.
            prefs(context).edit().putString(key, value).apply();
        }
    }

    public static long getLong(Context context, String key) {
        // A null context or a missing key gives 0, which cannot be told apart from a stored 0.
        return context == null ? 0 : prefs(context).getLong(key, 0);
    }

    public static void putLong(Context context, String key, long value) {
        if (context != null) {
            prefs(context).edit().putLong(key, value).apply();
        }
    }

    /** getValue/putValue: the debug settings' names for getString/putString. */
    public static String getValue(Context context, String key) {
        return getString(context, key);
    }

    public static void putValue(Context context, String key, String value) {
        putString(context, key, value);
    }
}

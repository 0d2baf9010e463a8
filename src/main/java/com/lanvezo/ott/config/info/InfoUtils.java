/*
 * Reads and writes strings in the private SharedPreferences file named by PREFS, opening it on
 * every call from GlobalContext's context.
 */
package com.lanvezo.ott.config.info;

import android.content.Context;
import android.content.SharedPreferences;

import com.lanvezo.ott.auth.global.GlobalContext;

/** Stored device info (device_id, client_id) of the auth SDK. */
public class InfoUtils {
    public static final String PREFS = "ott_auth_info";

    private static SharedPreferences prefs() {
        // Returns null while the context is unset; putString then drops the write and getString
        // returns an empty string.
        return GlobalContext.context == null ? null
                : GlobalContext.context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static void putString(String key, String value) {
        SharedPreferences sp = prefs();
        // apply saves in the background, but the value can be read at once from the in-memory
        // store.
        if (sp != null) sp.edit().putString(key, value).apply();
    }

    public static String getString(String key) {
        SharedPreferences sp = prefs();
        return sp == null ? "" : sp.getString(key, "");
    }
}

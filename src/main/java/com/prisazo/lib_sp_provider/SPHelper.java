package com.prisazo.lib_sp_provider;

import com.prisazo.game.utils.SharedPreferencesUtil;

import java.util.Set;

/**
 * Shared Preferences 工具类
 */
public class SPHelper {
    public static final String COMMA_REPLACEMENT = "__COMMA__";

    /** Save a Boolean value to SharedPreferences */
    public synchronized static void save(String key, Boolean value) {
        // Every save overload locks SPHelper.class, so writes through this class run one at a
        // time. The getters, contains and remove take no lock and can run alongside a save.
        SharedPreferencesUtil.putBoolean(key, value);
    }

    /** Save a String value to SharedPreferences */
    public synchronized static void save(String key, String value) {
        SharedPreferencesUtil.putString(key, value);
    }

    /** Save an Integer value to SharedPreferences */
    public synchronized static void save(String key, Integer value) {
        SharedPreferencesUtil.putInt(key, value);
    }

    /** Save a Long value to SharedPreferences */
    public synchronized static void save(String key, Long value) {
        // Overloads are picked at compile time. save(k, 5) boxes to Integer and save(k, 5L) boxes
        // to Long. save(k, 5.0) matches no overload, so pass 5.0f. save(k, null) is ambiguous and
        // does not compile without a cast.
        SharedPreferencesUtil.putLong(key, value);
    }

    /** Save a Float value to SharedPreferences */
    public synchronized static void save(String key, Float value) {
        SharedPreferencesUtil.putFloat(key, value);
    }

    /** Save a String Set to SharedPreferences */
    public synchronized static void save(String key, Set<String> value) {
        SharedPreferencesUtil.putStringSet(key, value);
    }

    /** 获取保存的数据 */

    /** Get the saved String data */
    public static String getString(String key, String defaultValue) {
        return SharedPreferencesUtil.getString(key, defaultValue);
    }

    /** Get the saved Integer data */
    public static int getInt(String key, int defaultValue) {
        return SharedPreferencesUtil.getInt(key, defaultValue);
    }

    /** Get the saved Float data */
    public static float getFloat(String key, float defaultValue) {
        return SharedPreferencesUtil.getFloat(key, defaultValue);
    }

    /** Get the saved Boolean data */
    public static boolean getBoolean(String key, boolean defaultValue) {
        return SharedPreferencesUtil.getBoolean(key, defaultValue);
    }

    /** Get the saved Long data */
    public static long getLong(String key, long defaultValue) {
        return SharedPreferencesUtil.getLong(key, defaultValue);
    }

    /** Get the saved String Set data */
    public static Set<String> getStringSet(String key) {
        return SharedPreferencesUtil.getStringSet(key);
    }

    /** Check if the key exists */
    public static boolean contains(String key) {
        return SharedPreferencesUtil.contains(key);
    }

    /** Remove the key-value pair */
    public static void remove(String key) {
        SharedPreferencesUtil.remove(key);
    }
}

package com.prisazo.game.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.HashSet;
import java.util.Set;

public class SharedPreferencesUtil {
    // 默认的SharedPreferences文件名
    private static final String DEFAULT_SP_NAME = "game_sp_config";
    private static SharedPreferences mSp;

    private SharedPreferencesUtil() {
        // 私有构造函数，防止实例化
    }

    /**
     * 初始化SharedPreferences
     *
     * @param context 上下文
     */
    public static void init(Context context) {
        init(context, DEFAULT_SP_NAME);
    }

    /**
     * 初始化SharedPreferences
     *
     * @param context 上下文
     * @param spName  SharedPreferences文件名
     */
    public static void init(Context context, String spName) {
        if (context == null || TextUtils.isEmpty(spName)) {
            throw new IllegalArgumentException("Context or spName cannot be null!");
        }
        mSp = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
    }

    /**
     * 存储String类型的值
     *
     * @param key   键
     * @param value 值
     */
    public static void putString(String key, String value) {
        checkInit();
        mSp.edit().putString(key, value).apply();
    }

    /**
     * 存储int类型的值
     *
     * @param key   键
     * @param value 值
     */
    public static void putInt(String key, int value) {
        checkInit();
        mSp.edit().putInt(key, value).apply();
    }

    /**
     * 存储long类型的值
     *
     * @param key   键
     * @param value 值
     */
    public static void putLong(String key, long value) {
        checkInit();
        mSp.edit().putLong(key, value).apply();
    }

    /**
     * 存储Set<String>类型的值
     *
     * @param key   键
     * @param value 值
     */
    public static void putStringSet(String key, Set<String> value) {
        checkInit();
        mSp.edit().putStringSet(key, value).apply();
    }

    /**
     * 存储float类型的值
     *
     * @param key   键
     * @param value 值
     */
    public static void putFloat(String key, float value) {
        checkInit();
        mSp.edit().putFloat(key, value).apply();
    }

    /**
     * 存储boolean类型的值
     *
     * @param key   键
     * @param value 值
     */
    public static void putBoolean(String key, boolean value) {
        checkInit();
        mSp.edit().putBoolean(key, value).apply();
    }

    /**
     * 获取String类型的值
     *
     * @param key 键
     * @return 值，如果不存在则返回空字符串
     */
    public static String getString(String key) {
        return getString(key, "");
    }

    /**
     * 获取String类型的值
     *
     * @param key      键
     * @param defValue 默认值
     * @return 值，如果不存在则返回默认值
     */
    public static String getString(String key, String defValue) {
        checkInit();
        return mSp.getString(key, defValue);
    }

    /**
     * 获取int类型的值
     *
     * @param key 键
     * @return 值，如果不存在则返回0
     */
    public static int getInt(String key) {
        return getInt(key, 0);
    }

    /**
     * 获取int类型的值
     *
     * @param key      键
     * @param defValue 默认值
     * @return 值，如果不存在则返回默认值
     */
    public static int getInt(String key, int defValue) {
        checkInit();
        return mSp.getInt(key, defValue);
    }

    /**
     * 获取long类型的值
     *
     * @param key 键
     * @return 值，如果不存在则返回0
     */
    public static long getLong(String key) {
        return getLong(key, 0);
    }

    /**
     * 获取long类型的值
     *
     * @param key      键
     * @param defValue 默认值
     * @return 值，如果不存在则返回默认值
     */
    public static long getLong(String key, long defValue) {
        checkInit();
        return mSp.getLong(key, defValue);
    }

    /**
     * 获取float类型的值
     *
     * @param key 键
     * @return 值，如果不存在则返回0.0f
     */
    public static float getFloat(String key) {
        return getFloat(key, 0.0f);
    }

    /**
     * 获取float类型的值
     *
     * @param key      键
     * @param defValue 默认值
     * @return 值，如果不存在则返回默认值
     */
    public static float getFloat(String key, float defValue) {
        checkInit();
        return mSp.getFloat(key, defValue);
    }

    /**
     * 获取boolean类型的值
     *
     * @param key 键
     * @return 值，如果不存在则返回false
     */
    public static boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    /**
     * 获取boolean类型的值
     *
     * @param key      键
     * @param defValue 默认值
     * @return 值，如果不存在则返回默认值
     */
    public static boolean getBoolean(String key, boolean defValue) {
        checkInit();
        return mSp.getBoolean(key, defValue);
    }

    /**
     * 移除指定键的值
     *
     * @param key 键
     */
    public static void remove(String key) {
        checkInit();
        mSp.edit().remove(key).apply();
    }

    /**
     * 清空所有数据
     */
    public static void clear() {
        checkInit();
        mSp.edit().clear().apply();
    }

    /**
     * 检查键是否存在
     *
     * @param key 键
     * @return 是否存在
     */
    public static boolean contains(String key) {
        checkInit();
        return mSp.contains(key);
    }

    /**
     * 获取Set<String>类型的值
     *
     * @param key 键
     * @return 值，如果不存在则返回空集合
     */
    public static Set<String> getStringSet(String key) {
        checkInit();
        return mSp.getStringSet(key, new HashSet<>());
    }

    /**
     * 检查是否已初始化
     */
    private static void checkInit() {
        if (mSp == null) {
            throw new IllegalStateException("SharedPreferencesUtil must be initialized first!");
        }
    }
}

/*
 * Wraps one private SharedPreferences file with typed getters and setters, plus helpers that store
 * any value either natively or as JSON. init must run before any other method, because sp is a
 * lateinit field and reading it earlier throws UninitializedPropertyAccessException.
 */
package com.prisazo.base.utils

import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit
import com.prisazo.game.utils.GsonUtils

object SPUtil {

    private lateinit var sp: SharedPreferences

    fun init(context: Context) {
        sp = context.applicationContext.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE)
    }

    // region 字符串存储
    fun putString(key: String, value: String) {
        // The core-ktx edit block applies changes asynchronously by default, so a value is in
        // memory at once but written to disk later.
        sp.edit { putString(key, value) }
    }

    fun getString(key: String, defaultValue: String = ""): String {
        return sp.getString(key, defaultValue) ?: defaultValue
    }
    // endregion

    // region 整型存储
    fun putInt(key: String, value: Int) {
        sp.edit { putInt(key, value) }
    }

    fun getInt(key: String, defaultValue: Int = 0): Int {
        return sp.getInt(key, defaultValue)
    }
    // endregion

    // region 布尔值存储
    fun putBoolean(key: String, value: Boolean) {
        sp.edit { putBoolean(key, value) }
    }

    fun getBoolean(key: String, defaultValue: Boolean = false): Boolean {
        return sp.getBoolean(key, defaultValue)
    }
    // endregion

    // region 长整型存储
    fun putLong(key: String, value: Long) {
        sp.edit { putLong(key, value) }
    }

    fun getLong(key: String, defaultValue: Long = 0L): Long {
        return sp.getLong(key, defaultValue)
    }
    // endregion

    // region 浮点型存储
    fun putFloat(key: String, value: Float) {
        sp.edit { putFloat(key, value) }
    }

    fun getFloat(key: String, defaultValue: Float = 0f): Float {
        return sp.getFloat(key, defaultValue)
    }
    // endregion

    fun remove(key: String) {
        sp.edit { remove(key) }
    }

    fun clear() {
        sp.edit { clear() }
    }

    fun contains(key: String): Boolean {
        return sp.contains(key)
    }

    /**
     * 批量操作优化
     */
    fun batchEdit(editAction: SharedPreferences.Editor.() -> Unit) {
        sp.edit(action = editAction)
    }

    fun putAny(key: String, value: Any?) {
        // Empty keys and null values are ignored, so putAny can never be used to remove a key.
        if (key.isEmpty() || value == null) return

        val json = GsonUtils.toJson(value)

        // 优先处理常见类型
        when (value) {
            is String -> putString(key, value)
            is Int -> putInt(key, value)
            is Boolean -> putBoolean(key, value)
            is Float -> putFloat(key, value)
            is Long -> putLong(key, value)
            else -> putString(key, json)
        }
    }

    fun getAny(key: String): Any? {
        if (!contains(key)) return null
        // Returns the raw stored value, so an object saved by putAny comes back as a JSON String
        // that the caller must parse.
        return sp.all[key]
    }

    private const val PREFERENCE_NAME = "app_info"

    // 预定义的常用键名
    const val KEY_USER_INFO = "user_info"
    const val KEY_DEVICE_ID = "device_id"
    const val KEY_ORDER_INFO = "order_info"
}

/*
 * Parses text once in the constructor with Gson, and each key call wraps the child in a new
 * instance, so a chain never throws at a missing level.
 */
package com.prisazo.base.utils

import com.google.gson.JsonElement
import com.google.gson.JsonParser

/**
 * 空安全的 JSON 读取：JsonTool(text).key("a").key("b").stringValue()；
 * 缺少的键、无法解析的文本得到 null / 0
 */
class JsonTool private constructor(private val element: JsonElement?) {

    constructor(json: String?) : this(parse(json))

    /**
     * A null argument passes the String? check and becomes an empty wrapper; other objects are
     * parsed from their toString text.
     */
    constructor(data: Any?) : this(if (data is String?) parse(data) else parse(data.toString()))

    fun key(name: String): JsonTool {
        // Arrays and primitives also give an empty wrapper.
        val obj = element?.takeIf { it.isJsonObject }?.asJsonObject
        return JsonTool(obj?.get(name))
    }

    /** 字符串原样返回，对象 / 数组返回其 JSON 文本 */
    fun stringValue(): String? {
        val e = element ?: return null
        if (e.isJsonNull) return null
        // Numbers and booleans come back as their text, so 3 gives "3".
        return if (e.isJsonPrimitive) e.asString else e.toString()
    }

    fun intValue(): Int = intValue(0)

    fun intValue(default: Int): Int = try {
        // A numeric string such as "12" also converts, while "abc" falls back to the default; 3.7
        // truncates to 3.
        element?.takeIf { it.isJsonPrimitive }?.asNumber?.toInt() ?: default
    } catch (e: NumberFormatException) {
        default
    }

    fun longValue(): Long = try {
        element?.takeIf { it.isJsonPrimitive }?.asNumber?.toLong() ?: 0L
    } catch (e: NumberFormatException) {
        0L
    }

    companion object {
        private fun parse(json: String?): JsonElement? {
            if (json.isNullOrBlank()) return null
            return try {
                JsonParser.parseString(json)
            } catch (e: RuntimeException) {
                null
            }
        }
    }
}

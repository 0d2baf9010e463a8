/*
 * Wraps one shared Gson instance. Its helpers return "", null or an empty TreeMap on failure
 * instead of throwing.
 */
package com.lanvezo.blog.util;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Map;
import java.util.TreeMap;

public class JsonUtil {

    public static Gson gson = new Gson();

    public static String toJson(Object pojo) {
        try {
            return gson.toJson(pojo);
        } catch (Throwable e) {
            return "";
        }
    }

    public static <T> T fromJson(String json, Class<T> clazz) {
        try {
            return gson.fromJson(json, clazz);
        } catch (Throwable e) {
            return null;
        }
    }

    public static Gson getGson() {
        return gson;
    }

    /**
     * The anonymous TypeToken subclass keeps the Map<String, String> type available at runtime for
     * Gson. On a parse error the caller gets an empty mutable TreeMap, which LogUploader then adds
     * "action" to.
     */
    public static Map<String, String> parseMap(String jsonMap) {

        try {
            Map<String, String> params;
            params = gson.fromJson(jsonMap, new TypeToken<Map<String, String>>() {
            }.getType());
            return params;
        } catch (Exception e) {
            return new TreeMap<String, String>();
        }
    }

}

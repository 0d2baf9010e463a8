/*
 * Static helpers around one shared Gson built with HTML escaping off, so characters such as < > &
 * = stay literal in the output. On empty input the parsing helpers return an empty collection or
 * null; fromJson and jsonToMap also catch parse exceptions, but convertList does not. The member
 * accessors read one key of a JsonObject and fall back to null or false when the object, key or
 * member is missing.
 */
package com.prisazo.game.utils;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GsonUtils {

    private static final Gson gson = new GsonBuilder().disableHtmlEscaping().create();

    //带泛型List 泛型列表数据
    public static <T> List<T> convertList(String jsonArray, TypeToken<List<T>> token) {
        // Empty or null input gives a new empty list; malformed JSON throws to the caller.
        if (TextUtils.isEmpty(jsonArray)) {
            return new ArrayList<>();
        }
        return gson.fromJson(jsonArray, token.getType());
    }

    //创建数据模型使用 创建的模型一定要能够与JSon的数据结构对应
    public static <T> T fromJson(String json, Class<T> classOfT) {
        // Returns null both for empty input and for a parse failure, so callers cannot tell the
        // two apart.
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return gson.fromJson(json, classOfT);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static <T> T fromJson(String json, java.lang.reflect.Type typeOfT) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return gson.fromJson(json, typeOfT);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    //toJSon
    public static String toJson(Object src) {
        // A null source gives "" rather than the JSON literal "null".
        if (src == null) {
            return "";
        }
        return gson.toJson(src);
    }


    /**
     * A numeric member comes back as its text (5 gives "5"). An explicit JSON null is returned by
     * get as JsonNull, and getAsString then throws.
     */
    public static String getJsonObjectAsString(JsonObject jsonObject, String key){
        String value = null;
        if(jsonObject != null && !TextUtils.isEmpty(key)){
            JsonElement element = jsonObject.get(key);
            if(element != null){
                value = element.getAsString();
            }
        }
        return value;
    }

    /**
     * getAsJsonObject throws IllegalStateException when the member is present but is not an
     * object.
     */
    public static JsonObject getJsonObjectChild(JsonObject jsonObject, String key){
        JsonObject value = null;
        if(jsonObject != null && !TextUtils.isEmpty(key)){
            JsonElement element = jsonObject.get(key);
            if(element != null){
                value = element.getAsJsonObject();
            }
        }
        return value;
    }

    /**
     * Returns false when the object or key is missing; a string member such as "true" is parsed to
     * true.
     */
    public static boolean getJsonObjectAsBoolean(JsonObject jsonObject, String key){
        boolean value = false;
        if(jsonObject != null && !TextUtils.isEmpty(key)){
            JsonElement element = jsonObject.get(key);
            if(element != null){
                value = element.getAsBoolean();
            }
        }
        return value;
    }

    /**
     * A null list gives an empty array; each element is turned into a tree by reflection.
     */
    public static <T> JsonArray listToJsonArray(List<T> dataList) {
        if (dataList == null) {
            return new JsonArray();
        }
        return gson.toJsonTree(dataList).getAsJsonArray();
    }

    public static Map<String, Object> jsonToMap(String json){
        if(TextUtils.isEmpty(json)){
            return new HashMap<>();
        }
        try {
            // Untyped numbers come back as Double, so {"n":1} gives n = 1.0; on a parse failure,
            // an empty map is returned.
            return gson.fromJson(json, new TypeToken<Map<String, Object>>() {}.getType());
        }catch (Exception e){
            e.printStackTrace();
        }
        return new HashMap<>();
    }

    /**
     * Exposes the shared instance so that callers serialize with the same no-HTML-escaping
     * settings.
     */
    public static Gson getGson(){
        return gson;
    }

}

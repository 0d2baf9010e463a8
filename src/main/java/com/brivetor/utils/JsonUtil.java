/*
 * Reads single typed values out of JSON strings with defaults, turns a JSON object into
 * ContentValues, and turns Cursor rows into a JSON array string. The getters parse the whole
 * string on every call and swallow JSONException, so a bad or missing value gives the default
 * instead of an error.
 */
package com.brivetor.utils;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.prisazo.game.utils.LogUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtil {
    private static final String TAG = "JsonUtil";

    public static String getJsonValue(String json, String key) {
        String value = "";
        try {
            // The contains check is a plain substring test, so a key that appears only inside a
            // value still goes on to parsing; getString then throws for the absent key, and the
            // catch keeps "".
            if (!TextUtils.isEmpty(json) && json.contains(key)) {
                JSONObject j = new JSONObject(json);
                // A JSON null comes back from getString as the text "null" and is mapped to "",
                // for example {"name":null} gives "".
                value = j.getString(key).equals("null") ? "" : j.getString(key);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return value;
    }

    public static boolean getJsonBoole(String json, String key) {
        boolean value = false;
        try {
            if (!TextUtils.isEmpty(json) && json.contains(key)) {
                JSONObject j = new JSONObject(json);
                // A missing or non-boolean value throws JSONException, and the result stays false.
                value = j.getBoolean(key);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * d is returned for an empty string, a missing key or a value that can't be read as an int.
     */
    public static int getJsonInt(String json, String key, int d) {
        int value = d;
        try {
            if (!TextUtils.isEmpty(json) && json.contains(key)) {
                JSONObject j = new JSONObject(json);
                value = j.getInt(key);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * The int default d is widened to double and returned whenever parsing or lookup fails.
     */
    public static double getJsonDouble(String json, String key, int d) {
        double value = d;
        try {
            if (!TextUtils.isEmpty(json) && json.contains(key)) {
                JSONObject j = new JSONObject(json);
                value = j.getDouble(key);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * 获取将json转换为数据库的Content对象以便插入
     */
    public static ContentValues getInsertValue(String json) throws JSONException {
        // Every value is stored as a string via getString, so a nested object or array is stored
        // as its JSON text; invalid JSON throws to the caller.
        ContentValues value = new ContentValues();
        JSONObject j = new JSONObject(json);

        Iterator<String> iterator = j.keys();
        while (iterator.hasNext()) {
            String key = iterator.next();
            value.put(key, j.getString(key));
        }
        return value;
    }

    /**
     * A null cursor gives "[]". This method closes the cursor, so callers must not use it
     * afterwards.
     */
    public static String getJson(Cursor cursor, String[] columnNames) {
        JsonArray array = new JsonArray();
        if (cursor != null) {
            // A null or empty column list means every column in the cursor is exported.
            if (columnNames == null || columnNames.length == 0){
                columnNames = cursor.getColumnNames();
            }
            while (cursor.moveToNext()) {
                JsonObject jsonObject = new JsonObject();
                for (int i = 0; i < columnNames.length; i++) {
                    String columnName = columnNames[i];
                    int index = cursor.getColumnIndex(columnName);
                    // Requested columns that the cursor lacks are skipped, so each row object may
                    // hold fewer keys than asked for.
                    if (index >= 0) {
                        String string = cursor.getString(index);
                        LogUtils.i(TAG, "getJson:key= " + columnName + " string= " + string);
                        jsonObject.addProperty(columnName, string);
                    }
                }
                array.add(jsonObject);
            }
            if (!cursor.isClosed()) {
                cursor.close();
            }
        }
        return array.toString();
    }
}

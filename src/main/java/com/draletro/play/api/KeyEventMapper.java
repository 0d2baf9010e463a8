package com.draletro.play.api;

import android.view.KeyEvent;

import com.draletro.core.common.log.VIULogger;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The app's key remapping (setKeyEventRemapping): a JSON object from an Android key code to the key
 * code it is handled as, e.g. {"23":96} makes the remote's centre key the pad's A. A key that is not
 * in the table keeps its own code; a key mapped to 0 is dropped.
 */
public class KeyEventMapper {
    private static volatile KeyEventMapper instance;
    private volatile Map<Integer, Integer> mapping = new HashMap<>();

    public static KeyEventMapper getInstance() {
        if (instance == null) {
            synchronized (KeyEventMapper.class) {
                if (instance == null) instance = new KeyEventMapper();
            }
        }
        return instance;
    }

    /** Replaces the table; null, empty or malformed JSON clears it. */
    public void setMapping(String json) {
        Map<Integer, Integer> table = new HashMap<>();
        if (json != null && !json.isEmpty()) {
            try {
                JSONObject object = new JSONObject(json);
                Iterator<String> keys = object.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    table.put(Integer.parseInt(key), object.getInt(key));
                }
            } catch (JSONException | NumberFormatException e) {
                VIULogger.water(VIULogger.ERROR, "KeyEventMapper", "bad key mapping: " + e.getMessage());
                table.clear();
            }
        }
        mapping = table;
    }

    /** The key code the event is handled as. */
    public int map(KeyEvent event) {
        Integer mapped = mapping.get(event.getKeyCode());
        return mapped == null ? event.getKeyCode() : mapped;
    }
}

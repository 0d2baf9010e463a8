/*
 * Builds a small JSON string describing a network error; the step is always written and the
 * description only when it is non-empty.
 */
package com.draletro.play.utils;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class NetErrorJsonBuilder {
    public static String buildNetErrorJson(String netDesc, String netStep) {
        JSONObject netObjectJson = new JSONObject();
        try {
            netObjectJson.put("netStep", netStep);
            if (!TextUtils.isEmpty(netDesc)) {
                netObjectJson.put("netDesc", netDesc);
            }
            return netObjectJson.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }
}

/*
 * Reads single string settings from the pay_config.json asset. Each getter reads and parses the
 * file again on every call. A missing file, malformed JSON or absent key all come back as an empty
 * string.
 */
package com.prisazo.channel.info;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public class PayConfigUtils {

    public static final String PAY_CONFIG_FILE_NAME = "pay_config.json";

    public static String getPayConfigFileContent(Context context) {
        return AssetsUtils.readJsonFromAssets(context, PAY_CONFIG_FILE_NAME);
    }

    public static String getChannel(Context context) {
        String configContent = getPayConfigFileContent(context);
        JSONObject jsonObject;
        try {
            // If the asset could not be read, the content is "", which JSONObject rejects, so a
            // missing file also ends in the catch below.
            jsonObject = new JSONObject(configContent);

        } catch (JSONException e) {
            return "";
        }
        // optString gives "" when the key is absent, so callers cannot tell a missing key from a
        // bad file.
        return jsonObject.optString("channel");
    }

    public static String getIcpNumber(Context context) {
        String configContent = getPayConfigFileContent(context);
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(configContent);

        } catch (JSONException e) {
            return "";
        }
        // Same fallback as getChannel: an empty string for a read, parse or missing-key failure.
        return jsonObject.optString("icpNumber");
    }

}

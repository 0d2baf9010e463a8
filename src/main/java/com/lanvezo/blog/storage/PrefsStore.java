/*
 * Stores string settings in the app's private SharedPreferences file named by BGlobal.prefsName.
 * init must run first; otherwise reads return an empty string and writes are dropped after a log
 * line.
 */
package com.lanvezo.blog.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.lanvezo.blog.BGlobal;
import com.lanvezo.blog.util2.SdkLog;

public class PrefsStore {

	public static SharedPreferences preferences;

	public static void init(Context context) {
		try {
			preferences = context.getSharedPreferences(BGlobal.prefsName,
					Context.MODE_PRIVATE);
		} catch (Exception e) {
		}
	}

	public static String getValue(String key) {
		try {
			// A missing key also yields an empty string, so absent values and empty values look
			// the same.
			return preferences.getString(key, "");
		} catch (Exception e) {
			SdkLog.logError("getValue error");
			return "";
		}
	}

	public static void setValue(String key, String value) {
		try {
			SharedPreferences.Editor editor = preferences.edit();
			editor.putString(key, value);
			// commit writes synchronously before returning.
			editor.commit();
		} catch (Exception e) {
			SdkLog.logError("setValue error");
		}
	}
}

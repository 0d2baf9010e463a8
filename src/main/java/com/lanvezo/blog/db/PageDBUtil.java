/*
 * Keeps the latest record of the UI being hidden in the page database so it can be read back later
 * as an app-exit event. onUIHidden builds a map of base parameters plus timing fields and hands it
 * to saveData, which stores it as JSON under a key joining the log key and a session id.
 * getAppExit reads an onUIHidden row, returns it relabelled as appExit, and deletes every
 * onUIHidden row. One writable database, opened when the class loads, is shared by all three
 * methods.
 */
package com.lanvezo.blog.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lanvezo.blog.BGlobal;
import com.lanvezo.blog.util2.SdkLog;
import com.lanvezo.blog.util.JsonUtil;

import java.util.Map;
import java.util.TreeMap;

public class PageDBUtil {
    /**
     * Opened during static initialization, so BGlobal must already be configured the first time
     * this class is touched.
     */
    public static final SQLiteDatabase pageDB = BLogDBPageHelper.getInstance().getWritableDatabase();
    public static String TB_NAME = BLogDBPageHelper.TB_NAME;
    public static String actionName = BLogDBPageHelper.ACTION_NAME;
    public static String actionValue = BLogDBPageHelper.ACTION_VALUE;

    public static void saveData(String log_key, Map<String, String> map) {
        pageDB.beginTransaction();
        try {
            ContentValues cv = new ContentValues();
            cv.put(actionName, log_key);
            cv.put(actionValue, JsonUtil.toJson(map));

            String session_id;
            if (map.containsKey(BLogDBPageHelper.SESSION_ID_KEY)) {
                session_id = map.get(BLogDBPageHelper.SESSION_ID_KEY);
            } else {
                session_id = BGlobal.appStartTime + "";
            }
            // Example: with no app_session_id in the map and appStartTime 1000, the key is
            // onUIHidden_1000, so later calls in the same run replace that one row.
            cv.put(BLogDBPageHelper.SESSION_ID_KEY, log_key + "_" + session_id);

            pageDB.replace(TB_NAME, null, cv);
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            try {
                // Reached whether or not replace threw, so the transaction is always marked
                // successful and ended here.
                pageDB.setTransactionSuccessful();
                pageDB.endTransaction();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    public static void onUIHidden() {
        Map<String, String> map = new TreeMap<>();
        map.putAll(BGlobal.getBaseParams());
        long now = System.currentTimeMillis();
        String timestamp = String.valueOf(now);
        // Example: now = 12345 ms gives timestamp "12345" and log_time "12", whole seconds
        // truncated.
        String logTime = String.valueOf(now / 1000);

        map.put("timestamp", timestamp);
        map.put("log_time", logTime);

        // Whole seconds since appStartTime, truncated; 90500 ms alive gives "90".
        String app_live_time = (System.currentTimeMillis() - BGlobal.appStartTime) / 1000 + "";
        map.put("app_live_time", app_live_time);

        saveData("onUIHidden", map);
    }

    public static Map<String, String> getAppExit() {
        Map<String, String> map = new TreeMap<>();
        Cursor c = null;
        try {
            c = pageDB.query(TB_NAME, null, actionName + "=?", new String[]{"onUIHidden"}, null, null, null);
            // Only the first matching row is read; when none exists the returned map stays empty.
            if (c != null && c.moveToNext()) {
                String value = c.getString(c.getColumnIndex(actionValue));
                map.put(actionName, "appExit");
                map.put(actionValue, value);
            }
            // Runs even when nothing was found, so a later call finds no row unless onUIHidden has
            // stored one again.
            pageDB.delete(TB_NAME, actionName + "=?", new String[]{"onUIHidden"});
        } catch (Exception ex) {
            SdkLog.logError(ex.toString());
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return map;
    }
}

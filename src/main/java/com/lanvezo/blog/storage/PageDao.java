/*
 * Keeps page records in a separate SQLite database, one record map per key, stored as JSON.
 * saveUIHiddenEvent stores the current common parameters and timings under the onUIHidden key.
 * takeUIHiddenEvent later reads that row back, relabels it appExit and deletes it, so each saved
 * event is handed out at most once.
 */
package com.lanvezo.blog.storage;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lanvezo.blog.BGlobal;
import com.lanvezo.blog.db.BLogDBPageHelper;
import com.lanvezo.blog.util.JsonUtil;
import com.lanvezo.blog.util2.SdkLog;

import java.util.Map;
import java.util.TreeMap;

public class PageDao {
	public static final SQLiteDatabase database = BLogDBPageHelper.getInstance().getWritableDatabase();
	public static String tableName = "pagedb";
	public static String keyColumn = "logkey";
	public static String dataColumn = "data";

	/**
	 * 将页面数据存到数据库
	 */
	public static void savePage(String key,Map<String, String> map) {
		database.beginTransaction();
		try {
			ContentValues cv = new ContentValues();
			cv.put(keyColumn, key);
			cv.put(dataColumn, JsonUtil.toJson(map));
			String sessionId;
			if(map.containsKey("app_session_id")){
				sessionId = map.get("app_session_id");
			}else{
				sessionId = BGlobal.appStartTime + "";
			}
			cv.put("app_session_id",key+"_"+sessionId);
			database.replace(tableName, null, cv);
		}catch(Exception e){
			e.printStackTrace();
		}finally {
			try {
				// The transaction is marked successful even after a failure, so it always ends by
				// committing whatever was written.
				database.setTransactionSuccessful();
				database.endTransaction();
			}catch(Exception e){e.printStackTrace();}
		}
	}

	/**
	 * 当界面不可见时，保存界面隐藏时间
	 */
	public static void saveUIHiddenEvent(){
		Map<String,String> map = new TreeMap<String, String>();
		map.putAll(BGlobal.getCommonParams());
		long timestamp = System.currentTimeMillis();
		// timestamp is in milliseconds and log_time in whole seconds: 123456 ms gives 123.
		map.put("timestamp", String.valueOf(timestamp));
		map.put("log_time", String.valueOf(timestamp / 1000));
		// Live time in whole seconds since BGlobal.appStartTime: a start of 10000 and a current
		// time of 75500 give 65.
		long liveTime = (System.currentTimeMillis() - BGlobal.appStartTime) / 1000;
		map.put("app_live_time", liveTime + "");
		savePage("onUIHidden",map);
	}
	/**
	 * 取出保存的界面隐藏事件，并将其删除
	 */
	public static Map<String,String> takeUIHiddenEvent(){
		Map<String, String> map = new TreeMap<String, String>();
		try {
			Cursor cursor = database.query(tableName, null, keyColumn + "=?",
					new String[]{"onUIHidden"}, null, null, null);
			if(cursor!=null){
				// Only the first matching row is read; the map stays empty when there is none.
				if (cursor.moveToNext()) {
					String data2 = cursor.getString(cursor.getColumnIndex(dataColumn));
					map.put(keyColumn, "appExit");
					map.put(dataColumn, data2);
				}
				cursor.close();
			}
			// Every onUIHidden row is deleted even if none was read, so the same event cannot be
			// taken twice.
			database.delete(tableName,keyColumn+"=?",new String[]{"onUIHidden"});
		} catch (Exception e) {
			SdkLog.logError(e.toString());
		} finally {
			return map;
		}
	}


}

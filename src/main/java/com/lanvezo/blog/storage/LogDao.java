/*
 * Reads and writes log rows in two SQLite tables, one for the stream upload type and one for the
 * default type, each row holding a key string and a data string. Every method picks its table from
 * the UploadType and touches no table for any other type. All methods share one writable database,
 * obtained when the class is initialized. They catch their own exceptions, so callers get empty
 * lists or untouched input instead of errors.
 */
package com.lanvezo.blog.storage;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lanvezo.blog.BGlobal;
import com.lanvezo.blog.db.BLogDBHelper;
import com.lanvezo.blog.util2.SdkLog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * 数据库读写操作
 */
public class LogDao {
	/**
	 * Obtained once at class initialization; every method below shares this handle.
	 */
	public static final SQLiteDatabase database = BLogDBHelper.getInstance().getWritableDatabase();
	/**
	 * The table and column names are mutable public statics; deleteLog uses the literal names
	 * logkey and data, which match only the initial values.
	 */
	public static String defaultTable = "bLogdata";//默认的
	public static String streamTable = "bLogdata_stream";//流的
	public static String keyColumn = "logkey";
	public static String dataColumn = "data";

	/**
	 * A null where clause makes delete remove every row of the chosen table and return the number
	 * removed.
	 */
	public static void clearLogs(BGlobal.UploadType  type) { //清掉对应类型的日志

		try {
			if (type == BGlobal.UploadType.TYPE_STREAM) {
				int i = database.delete(streamTable, null, null);
				SdkLog.logError("clearDbData"+"-->count:" + i);
			} else if (type == BGlobal.UploadType.TYPE_DEFAULT) {
				int i = database.delete(defaultTable, null, null);
				SdkLog.logError("clearDbData"+"-->count:" + i);
			}
		} catch (Exception e) {
			SdkLog.logError(e.toString());
		}
	}

	/**
	 * 将单条日志存到数据库
	 */
	public static void insertLog(BGlobal.UploadType type,
			Map<String, String> map) {
		database.beginTransaction();
		try {
			ContentValues cv = new ContentValues();
			// Only the key and data entries of the map are stored; any other entries are ignored.
			cv.put(keyColumn, map.get(keyColumn));
			cv.put(dataColumn, map.get(dataColumn));
			if (type == BGlobal.UploadType.TYPE_STREAM) {
				database.insert(streamTable, null, cv);
			}else if (type == BGlobal.UploadType.TYPE_DEFAULT) {
				database.insert(defaultTable, null, cv);
			}
		}catch(Exception e){
			e.printStackTrace();
		}finally {
			try {
				// The transaction is marked successful even after an exception, so whatever was
				// written is committed; insert reports its own failures by returning -1 rather
				// than throwing.
				database.setTransactionSuccessful();
				database.endTransaction();
			}catch(Exception e){e.printStackTrace();}
		}
	}
	/**
	 * 批量将日志存到数据库，并清空传入的list
	 */
	public static void insertLogs(BGlobal.UploadType type,List<Map<String, String>> list) {
		database.beginTransaction();
		boolean saved = false;
		try {
			
			// The rows are copied first, so the insert loop walks a private list rather than the
			// caller's list that is cleared afterwards.
			List<Map<String, String>> tmp = new ArrayList<Map<String, String>>();
			for (Map<String, String> data : list) {
				tmp.add(data);
			}
			
			// The caller's list is emptied only after the whole batch has been committed.
			Map<String, String> map;
			ContentValues cv;
			for (Iterator<Map<String, String>> it = tmp.iterator(); it
					.hasNext();) {
				map = it.next();
				cv = new ContentValues();
				cv.put(keyColumn, map.get(keyColumn));
				cv.put(dataColumn, map.get(dataColumn));
				if (type == BGlobal.UploadType.TYPE_STREAM) {
					database.insertOrThrow(streamTable, null, cv);
				}else if (type == BGlobal.UploadType.TYPE_DEFAULT) {
					database.insertOrThrow(defaultTable, null, cv);
				}
			}
			saved = true;
		}catch(Exception e){
			e.printStackTrace();
		}finally {
			try {
				if (saved) {
					database.setTransactionSuccessful();
				}
				// endTransaction commits only when setTransactionSuccessful was called; otherwise
				// the batch is rolled back and the caller's list is left intact.
				database.endTransaction();
				if (saved) {
					list.clear();
				}
			}catch(Exception e){e.printStackTrace();}
		}
	}
	
	/**
	 * 将日志删除
	 */
	public static void deleteLogs(BGlobal.UploadType type,List<Map<String, String>> list) {
		try {
			for (Map<String, String> map : list) {
				deleteLog(type,map);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	public static void deleteLog(BGlobal.UploadType type,Map<String, String> map){
		try {
			String key = map.get("logkey");
			String value = map.get("data");

			// Rows are matched by the data value only, so every row with the same data is removed,
			// whatever its key; the key is read just for the log line.
			if (type == BGlobal.UploadType.TYPE_STREAM) {
				int result = database.delete(streamTable, dataColumn + "=?",
						new String[] { value });
				SdkLog.logError("deleteByActionValue" + "-->delete count:" + result + "," + key + "=" + value);
			}else if (type == BGlobal.UploadType.TYPE_DEFAULT) {
				int result = database.delete(defaultTable, dataColumn + "=?",
						new String[] { value });
				SdkLog.logError("deleteByActionValue" + "-->delete count:" + result + "," + key + "=" + value);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * 根据data查询出所有符合的
	 */
	public static List<Map<String, String>> queryLogsByData(BGlobal.UploadType type,String data){
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		Map<String, String> map;
		Cursor cursor = null;
		try {
			if (type == BGlobal.UploadType.TYPE_STREAM) {
				cursor = database.query(streamTable, new String[]{keyColumn,dataColumn}, dataColumn+"=?", new String[]{data}, null,null, null);
			}else if (type == BGlobal.UploadType.TYPE_DEFAULT) {
				cursor = database.query(defaultTable, new String[]{keyColumn,dataColumn}, dataColumn+"=?", new String[]{data}, null,null, null);
			}
			if(cursor!=null){
				while (cursor.moveToNext()) {
					map = new TreeMap<String, String>();
					String key = cursor.getString(cursor.getColumnIndex(keyColumn));
					String data2 = cursor.getString(cursor.getColumnIndex(dataColumn));
					map.put(keyColumn, key);
					map.put(dataColumn, data2);
					list.add(map);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			SdkLog.logError(e.toString());
		}finally{
			if(cursor!=null){
				try{
					cursor.close();
				}catch(Exception e){
				}
			}
			// Returning from finally discards any throwable still in flight, so the method returns
			// the list, possibly only partly filled.
			return list;
		}
	}
	
	/**
	 * 查询表中的所有数据
	 */
	public static List<Map<String, String>> queryAllLogs(BGlobal.UploadType  type) {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		Cursor cursor = null;
		try {
			if (type == BGlobal.UploadType.TYPE_STREAM) {
				cursor = database.query(streamTable, null, null, null, null, null, null);
			}else if (type == BGlobal.UploadType.TYPE_DEFAULT) {
				cursor =database.query(defaultTable, null, null, null, null, null, null);
			}
			if(cursor != null){
				while (cursor.moveToNext()) {
						Map<String,String> map = new TreeMap<String, String>();
					String key = cursor.getString(cursor.getColumnIndex(keyColumn));
					String data = cursor.getString(cursor.getColumnIndex(dataColumn));
						map.put(keyColumn, key);
						map.put(dataColumn, data);
						list.add(map);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			SdkLog.logError(e.toString());
		}finally{
			if (cursor!=null) {
				try{
					cursor.close();
				}catch(Exception e){
				}
			}
			return list;
		}
	}

}

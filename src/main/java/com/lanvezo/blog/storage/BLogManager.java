/*
 * Static facade for log storage: log rows go to LogDao by upload type, uploads go to LogUploader,
 * and string settings go to PrefsStore. It keeps no state, and most methods forward their
 * arguments unchanged.
 */
package com.lanvezo.blog.storage;

import com.lanvezo.blog.BGlobal;
import com.lanvezo.blog.BLogSdkListener;
import com.lanvezo.blog.net.LogUploader;

import java.util.List;
import java.util.Map;

public class BLogManager {
	
	/**
	 * 保存日志
	 */
	public static void saveLogs(BGlobal.UploadType type,List<Map<String, String>> datas){
		LogDao.insertLogs(type, datas);
	}
	
	/**
	 * 加载所有日志
	 */
	public static List<Map<String, String>> loadAllLogs(BGlobal.UploadType type){
		return LogDao.queryAllLogs(type);
	}
	
	/**
	 * 保存单条日志
	 */
	public static void saveLog(BGlobal.UploadType type,Map<String, String> data){
		LogDao.insertLog(type, data);
	}
	
	/**
	 * 根据data加载日志
	 */
	public static List<Map<String, String>> loadLogsByValue(BGlobal.UploadType type,String dataInfo){
		return LogDao.queryLogsByData(type, dataInfo);
	}
	
	
	public static void clearLogs(BGlobal.UploadType type){
		LogDao.clearLogs(type);
	}

	
	/**
	 * implict为true时上传传入的日志，否则调用uploadAll
	 */
	public static void uploadLogs(BGlobal.UploadType type,List<Map<String, String>> datas,boolean implict,BLogSdkListener listener){
		if(implict){
			LogUploader.uploadData(type, datas, listener);
		}else{
			LogUploader.uploadAll(type, datas);
		}
	}
	
	
	/**
	 * 上传传入的日志
	 */
	public static void uploadLogs(BGlobal.UploadType type,List<Map<String, String>> datas,BLogSdkListener listener){
		// Always takes the implict path, so the listener reaches LogUploader.uploadData.
		uploadLogs(type, datas, true, listener);
	}
	
	/**
	 * 设置prefs
	 */
	public static void setPref(String key,String value){
		PrefsStore.setValue(key, value);
	}
	
	/**
	 * 获取prefs
	 */
	public static String getPref(String key){
		return PrefsStore.getValue(key);
	}
}

/*
 * Reads and writes Java Properties config files, parses typed values from them with fall-back
 * defaults, and checks the running app's package name. The path overload of getConfigProp opens a
 * stream, delegates to the stream overload, then closes the stream. Load and store failures are
 * logged, not thrown, so callers see defaults, null or empty results instead of exceptions.
 * getBoolean builds on getIntFromString, which uses the same raw key lookup as getString.
 */
package com.lanvezo.ott.utils;

import android.content.Context;
import android.content.pm.PackageInfo;

import java.io.BufferedOutputStream;
import java.io.FileInputStream;
import java.util.Properties;

public class ConfigUtils {

    public static final String TAG = "ConfigUtils";
    public static String BDDM_TV = "com.baidu.muses.bootwizard";
    public static String MXT_TV = "com.moretv.kids";   
    public static String HXCM_TV = "com.huanxi.tv";
    public static String YSM_TV = "com.utv.android";
    public static String HDKJ_TV = "tv.homeschool.toc";
    public static String HDKJ_TV2 = "tv.homeschool.yiqixue";
    public static String KONKA = "com.konka.apkhall.edu";
    public static String XERS_TV = "com.androidclound.PlayControlSdk";   
    
    /**
     * Returns the value's toString, or the default when prop is null or the key is absent;
     * Properties.get is the plain Hashtable lookup, so default properties chained into prop are
     * not consulted.
     */
    public static String getString(Properties prop, String key, String defaultValue) {
        if (prop != null) {
            Object value = prop.get(key);
            if (value != null) {
                return value.toString();
            }
        }
        return defaultValue;
    }

    /**
     * Maps the boolean default to 1 or 0 and parses in base 10, so "0" gives false and any other
     * integer, such as "2", gives true; text such as "true" fails to parse and yields the default.
     */
    public static boolean getBoolean(Properties prop, String key, boolean defaultValue) {
        int defValue = defaultValue ? 1 : 0;
        return getIntFromString(prop, key, defValue, 10) != 0;
    }
    
    /**
     * The value is trimmed first, so " ff " with radix 16 gives 255; unparseable or
     * int-overflowing text is logged and the default returned.
     */
    public static int getIntFromString(Properties prop, String key, int defaultValue, int radix) {
        if (prop != null) {
            Object value = prop.get(key);
            if (value != null) {
                try {
                    int result = Integer.parseInt(value.toString().trim(), radix);
                    return result;
                } catch (Exception e) {
                	LogUtils.error(TAG, "param is error :" + value.toString(), new Object[0]);
                }
            }
        }
        return defaultValue;
    }

    /**
     * Returns null when the file cannot be opened, whereas a read error in the stream overload
     * yields an empty or partly filled Properties, so callers must handle both.
     */
    public static  Properties getConfigProp(String filePath) {
        Properties prop = null;
        FileInputStream configFile = null;

        try {
        	configFile = new FileInputStream(filePath);
            prop = getConfigProp(configFile);
        } catch (Throwable e) {
        	LogUtils.error(TAG, "fail to load config, because of " + e.toString(), new Object[0]);
        } finally {
        	FileUtils.close(configFile);
        }
        
        return prop;
    }
    
    /**
     * Does not close inStream; the caller owns it.
     */
    public static  Properties getConfigProp(FileInputStream inStream) {
        Properties prop = new Properties();

        try {
            prop.load(inStream);
        } catch (Throwable e) {
        	LogUtils.error(TAG, "fail to load config, because of " + e.toString(), new Object[0]);
        } 

        return prop;
    }

    public static void store(Properties prop, String filePath) {
    	BufferedOutputStream out = null;
        try {
        	out = FileUtils.getOutputStream(filePath);
            prop.store(out, null);
        } catch (Throwable e) {
        	e.printStackTrace();
        	LogUtils.error("store:errr", e.getLocalizedMessage(), new Object[0]);
        } finally {
        	FileUtils.close(out);
        }
    }
    
    /**
     * Returns null if the package lookup throws.
     */
    public synchronized static String getPackageName(Context context) {
    	String pkgName = null;
    	PackageInfo pkgInfo;
		try {
			pkgInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			pkgName = pkgInfo.packageName;
		} catch (Exception e) {
			e.printStackTrace();
		}
        return pkgName;
    }
    
    /**
     * A null context counts as the right app; otherwise the package name must contain the expected
     * substring.
     */
    public static boolean isRightApp(Context context) {
    	boolean isRight = true;
    	if(context != null) {
    		String pkgName = getPackageName(context);
            if (pkgName == null || (!pkgName.contains("com.ai.hyp.activity") && !pkgName.contains("com.ai.hyp.activity"))){
            	isRight = false;
            	System.out.println("getPackageName | " + pkgName);
            }
    	}
    	return isRight;
    }
}

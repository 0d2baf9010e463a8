/*
 * Static device and app queries that all read the Application from AppConstants, so
 * AppConstants.init must have run first. Device-type checks compare the type stored there,
 * getUniqueId tries several identifiers in turn, and the rest read process info, package metadata
 * and an OAID kept in shared preferences.
 */
package com.prisazo.core.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;

import com.prisazo.core.AppConstants;
import com.prisazo.game.utils.SharedPreferencesUtil;

import java.util.List;

public class AppBaseUtils {

    private static final String KEY_OAID = "key_oaid";

    private AppBaseUtils() {
    }

    public static boolean isPad() {
        // PAD and TABLET both count as a pad.
        return DeviceUtils.DeviceType.PAD.equals(AppConstants.getDeviceType())
                || DeviceUtils.DeviceType.TABLET.equals(AppConstants.getDeviceType());
    }

    public static boolean isTV() {
        return DeviceUtils.DeviceType.TV.equals(AppConstants.getDeviceType());
    }

    public static boolean isPhone() {
        return DeviceUtils.DeviceType.PHONE.equals(AppConstants.getDeviceType());
    }

    public static String getUniqueId() {
        // Fallback chain: MAC address, then telephony device id, then ANDROID_ID, then
        // Build.SERIAL; a null or empty result at any step moves on to the next.
        String uniqueId = getMacAddress();
        if (TextUtils.isEmpty(uniqueId)) {
            uniqueId = getDeviceId();
            if (TextUtils.isEmpty(uniqueId)) {
                uniqueId = getAndroidId();
                if (TextUtils.isEmpty(uniqueId)) {
                    uniqueId = Build.SERIAL;
                }
            }
        }
        return uniqueId;
    }

    public static String getDeviceId() {
        TelephonyManager manager = (TelephonyManager) AppConstants.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
        // Without READ_PHONE_STATE granted the method returns null, and a SecurityException from
        // the call is also turned into null so the chain in getUniqueId continues.
        if (ActivityCompat.checkSelfPermission(AppConstants.getApplication(), Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            try {
                return manager.getDeviceId();
            } catch (SecurityException e) {
                return null;
            }
        }
        return null;
    }

    public static String getMacAddress() {
        return com.prisazo.game.manager.DeviceManager.getMacAddress(AppConstants.getApplication());
    }

    public static String getAndroidId() {
        return Settings.Secure.getString(AppConstants.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    @SuppressLint("MissingPermission")
    public static boolean isMainProcess() {
        // A null process name never equals the package name, so an unresolved name reports false.
        return TextUtils.equals(getProcessName(), AppConstants.getApplication().getPackageName());
    }

    public static String getProcessName() {
        int pid = android.os.Process.myPid();
        ActivityManager mActivityManager = (ActivityManager) AppConstants.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        if (mActivityManager == null) return null;
        List<ActivityManager.RunningAppProcessInfo> runningAppProcessInfoList = mActivityManager.getRunningAppProcesses();
        if (runningAppProcessInfoList == null) return null;
        // Finds this process by matching its pid in the running-process list; returns null when
        // the service, the list or a match is missing.
        for (ActivityManager.RunningAppProcessInfo appProcess : runningAppProcessInfoList) {
            if (appProcess.pid == pid) {
                return appProcess.processName;
            }
        }
        return null;
    }

    /**
     * 返回当前程序名称
     */
    public static String getAppName() {
        Context context = AppConstants.getApplication();
        // Returned when the package lookup fails.
        String appName = "Unknown";
        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo appInfo = pm.getApplicationInfo(context.getPackageName(), 0);
            if (appInfo != null) {
                appName = (String) pm.getApplicationLabel(appInfo);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return appName;
    }

    public static String getMetaData(String key, String defaultValue) {
        try {
            PackageManager packageManager = AppConstants.getApplication().getPackageManager();
            // GET_META_DATA is needed for metaData to be filled in.
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(AppConstants.getApplication().getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = applicationInfo.metaData;
            // The default is only returned when something here throws, for example on a null
            // metaData bundle; a key absent from the bundle yields null.
            return bundle.getString(key);
        } catch (Exception e) {
            e.printStackTrace();
            return defaultValue;
        }
    }

    public static String getOaid() {
        // Empty string until setOaid stores a value.
        return SharedPreferencesUtil.getString(KEY_OAID, "");
    }

    public static void setOaid(String oaid) {
        SharedPreferencesUtil.putString(KEY_OAID, oaid);
    }

    public static String removeByUid(String uid) {
        if (TextUtils.isEmpty(uid)) return uid;
        // Strips every character outside ASCII letters and digits, e.g. "ab-12_c" becomes "ab12c";
        // null or empty input comes back unchanged.
        return uid.replaceAll("[^0-9a-zA-Z]", "");
    }
}

/*
 * Reads device properties for the SDK: brand, model, OS string, a device ID, display density and
 * screen size. The string getters cache their value in a static field after the first non-empty
 * lookup, so later calls skip the system query. getDeviceId reads through BGlobal.mCtx, so that
 * context must be set before the first call.
 */
package com.lanvezo.blog.util;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.lanvezo.blog.BGlobal;

import java.util.UUID;

public class DeviceUtil {

    public static String mDeviceId;

    public static String mDeviceModel;

    public static String mDeviceBrand;

    public static String mDeviceOs;

    /**
     * Falls back to 1.0 if the context or its resources throw, for example on a null context.
     */
    public static float getDensity(Context context) {
        float density = 1.0f;
        try {
            density = context.getApplicationContext().getResources().getDisplayMetrics().density;
        } catch (Exception e) {
        }
        return density;
    }

    /**
     * Falls back to 120 if reading the display metrics throws.
     */
    public static int getDensityDpi(Context context) {
        int densityDpi = 120;
        try {
            densityDpi = context.getResources().getDisplayMetrics().densityDpi;
        } catch (Exception e) {
        }
        return densityDpi;
    }

    public static String getDeviceBrand() {
        if (!TextUtils.isEmpty(mDeviceBrand)) {
            return mDeviceBrand;
        }
        mDeviceBrand = Build.BRAND;
        return mDeviceBrand;
    }

    /**
     * A name-based UUID from ANDROID_ID gives the same ID on every run on that device. The random
     * fallback lives only in mDeviceId, so it changes each time the process restarts.
     */
    public static String getDeviceId() {
        if (!TextUtils.isEmpty(mDeviceId)) {
            return mDeviceId;
        }
        try {
            String id = "";
            try {
                id = Settings.Secure.getString(BGlobal.mCtx.getContentResolver(), Settings.Secure.ANDROID_ID);
                // 部分设备返回同一个固定的 ANDROID_ID，此时改用随机值
                if (TextUtils.isEmpty(id) || "9774d56d682e549c".equals(id)) {
                    mDeviceId = UUID.randomUUID().toString();
                    return mDeviceId;
                }
                mDeviceId = UUID.nameUUIDFromBytes(id.getBytes("utf8")).toString();
            } catch (Exception e) {
                e.printStackTrace();
                mDeviceId = UUID.randomUUID().toString();
            }
        } catch (Throwable e) {
            return mDeviceId;
        }
        return mDeviceId;
    }

    public static String getDeviceModel() {
        if (!TextUtils.isEmpty(mDeviceModel)) {
            return mDeviceModel;
        }
        mDeviceModel = Build.MODEL;
        return mDeviceModel;
    }

    public static String getOS() {
        if (!TextUtils.isEmpty(mDeviceOs)) {
            return mDeviceOs;
        }
        mDeviceOs = "Android " + Build.VERSION.RELEASE;
        return mDeviceOs;
    }


    /**
     * A null context yields a fixed 1920. Otherwise the height comes from the default display's
     * metrics.
     */
    public static int getScreenHeight(Context context) {
        if (context == null) {
            return 1920;
        }
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.heightPixels;
    }

    /**
     * A null context yields a fixed 1080, the counterpart of the height default.
     */
    public static int getScreenWidth(Context context) {
        if (context == null) {
            return 1080;
        }
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.widthPixels;
    }


}

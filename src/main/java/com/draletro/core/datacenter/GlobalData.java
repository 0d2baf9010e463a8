/*
 * Static process-wide state: an application Context that callers set, a public session counter,
 * and a device id that is read from preferences or, if none is stored, generated and saved.
 */
package com.draletro.core.datacenter;

import android.content.Context;
import android.text.TextUtils;

import com.draletro.core.common.log.VIULogger;
import com.draletro.core.helper.PrefsHelper;
import com.draletro.core.utils.DeviceUtils;

public class GlobalData {

    private static String deviceId = null;
    private static Context appContext;
    public static int sessionCount;

    public static Context getContext() {
        return appContext;
    }

    public static void setContext(Context context) {
        appContext = context;
    }

    /**
     * An empty id counts as missing. The value stored under key_deviceId is tried first, and only
     * if that is empty is a 12-character random string created and saved. The id then stays the
     * same across launches. The preference calls use appContext, so setContext has to have run.
     */
    public static String getDeviceId() {

        if (TextUtils.isEmpty(deviceId)) {
            synchronized (GlobalData.class) {
                if (TextUtils.isEmpty(deviceId)) {
                    deviceId = PrefsHelper.getString(appContext, "key_deviceId");
                    if (TextUtils.isEmpty(deviceId)) {
                        deviceId = DeviceUtils.randomString(12);
                        VIULogger.water(VIULogger.WATER, "GlobalData", "sDeviceID null create sDeviceID:" + deviceId);
                        PrefsHelper.putString(GlobalData.getContext(), "key_deviceId", deviceId);
                    }
                }
            }
        }
        return deviceId;
    }
}

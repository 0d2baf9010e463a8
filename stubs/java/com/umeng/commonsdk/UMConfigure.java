/*
 * Stand-in (README, "Stand-ins") for the Umeng analytics SDK's set-up class, called members only. The real AAR
 * (com.umeng.umsdk:common) is on Maven Central, but its classes carry no stack map frames and fail the JVM's
 * verifier under Robolectric. This one keeps what it is given; it sends nothing.
 */
package com.umeng.commonsdk;

import android.content.Context;
import android.provider.Settings;

import com.umeng.commonsdk.listener.OnGetOaidListener;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;

    public static volatile String appKey;
    public static volatile String channel;
    public static volatile String pushSecret;
    public static volatile int deviceType;
    public static volatile boolean logEnabled;
    public static volatile boolean preInitialized;
    public static volatile boolean initialized;

    public static void preInit(Context context, String key, String channelName) {
        appKey = key;
        channel = channelName;
        preInitialized = context != null;
    }

    public static void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }

    public static void init(Context context, String key, String channelName, int type, String secret) {
        appKey = key;
        channel = channelName;
        deviceType = type;
        pushSecret = secret;
        initialized = context != null;
    }

    /** The advertising id: here one derived from the device's ANDROID_ID, stable per device ("" without one). */
    public static void getOaid(Context context, OnGetOaidListener listener) {
        String androidId = context == null ? null
                : Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        String oaid = androidId == null || androidId.isEmpty() ? ""
                : UUID.nameUUIDFromBytes(androidId.getBytes(StandardCharsets.UTF_8)).toString();
        if (listener != null) listener.onGetOaid(oaid);
    }
}

/*
 * Collects device and build details into JSON strings for the rest of the app, and keeps one
 * registered IBusiness callback behind a lazily created singleton. Device and base info are
 * rebuilt on every call from DeviceManager, ChannelDetector and Build fields. Login and user data
 * go through SharedPreferencesUtil and the member and user managers. The device login entry lives
 * under the "deviceLoginInfo" key, which the getter, saver and clearer all share.
 */
package com.prisazo.game.manager;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.prisazo.channel.info.ChannelDetector;
import com.prisazo.channel.info.PayConfigUtils;
import com.prisazo.game.app.GameApplication;
import com.prisazo.game.callback.IBusiness;
import com.prisazo.game.utils.DeviceModeUtils;
import com.prisazo.game.utils.LogUtils;
import com.prisazo.game.utils.SharedPreferencesUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class BusinessManager {
    private static final String TAG = "BusinessManager";
    /**
     * Set by register and nulled by unRegister; getiBusiness is its only reader in this class.
     */
    private IBusiness iBusiness;


    /**
     * volatile so the double-checked locking in getInstance hands a fully built instance to other
     * threads.
     */
    private static volatile BusinessManager instance;

    private BusinessManager() {
    }

    public static BusinessManager getInstance() {
        if (instance == null) {
            synchronized (BusinessManager.class) {
                // Checked again inside the lock because another thread may have created the
                // instance between the first check and taking the monitor.
                if (instance == null) {
                    instance = new BusinessManager();
                }
            }
        }
        return instance;
    }

    public void register(IBusiness iBusiness) {
        // There is one slot, so a second call replaces the earlier callback.
        this.iBusiness = iBusiness;
    }

    public void unRegister() {
        this.iBusiness = null;
    }

    public IBusiness getiBusiness() {
        if (iBusiness == null) {
            // Throws instead of returning null, so callers must register before calling this.
            throw new NullPointerException("IBusiness is not register");
        }
        return iBusiness;
    }



    /**
     * 获取设备登录信息
     */
    public String getDeviceLoginInfo() {
        // Returns what saveDeviceLoginInfo last stored; after clearDeviceLoginInfo that is an
        // empty string.
        return SharedPreferencesUtil.getString("deviceLoginInfo");
    }

    /**
     * 获取设备信息
     */
    public String getDeviceInfo() {
        JSONObject deviceInfo = new JSONObject();
        // Uses the application context, so no activity is held.
        Context context = GameApplication.getInstance().getApplicationContext();
        try {
            deviceInfo.put("project", ApiManager.getInstance().getProductCode());
            deviceInfo.put("deviceId", DeviceManager.getDeviceId(context));
            // An empty or null channel value falls back to a fixed default: "prisazo" here, "29"
            // and "1" on the next two lines.
            deviceInfo.put("channel", TextUtils.isEmpty(ChannelDetector.getInstance().getCurrentChannel()) ? "prisazo" : ChannelDetector.getInstance().getCurrentChannel());
            deviceInfo.put("channelCode", TextUtils.isEmpty(ChannelDetector.getInstance().getCurrentChannelItem()) ? "29" : ChannelDetector.getInstance().getCurrentChannelItem());
            // The pay type is stored as a number; a non-numeric channel value makes
            // Integer.valueOf throw NumberFormatException, which the JSONException catch does not
            // handle, so it reaches the caller.
            deviceInfo.put("payType", Integer.valueOf(TextUtils.isEmpty(ChannelDetector.getInstance().getCurrentChannelPayType()) ? "1" : ChannelDetector.getInstance().getCurrentChannelPayType()));
            deviceInfo.put("versionCode", DeviceManager.getAppVersionCode(context));
            deviceInfo.put("versionName", DeviceManager.getAppVersionName(context));
            deviceInfo.put("deviceType", DeviceModeUtils.getDeviceType().getValue());
            deviceInfo.put("packageName", context.getPackageName());
            deviceInfo.put("buildValue", android.os.Build.VERSION.INCREMENTAL);
            deviceInfo.put("webCore", DeviceManager.getWebCore());
            // Stores the DeviceType enum object itself, while deviceType above stores its
            // getValue() result.
            deviceInfo.put("device", DeviceModeUtils.getDeviceType());
            deviceInfo.put("model", android.os.Build.MODEL);
            deviceInfo.put("os", android.os.Build.VERSION.RELEASE);
            deviceInfo.put("androidId", DeviceManager.getSystemAndroidId(context));
            deviceInfo.put("mac", DeviceManager.getMacAddress(context));
            deviceInfo.put("ethMac", DeviceManager.getEthernetMacAddress());
            deviceInfo.put("appName", DeviceManager.getAppName(context));
            deviceInfo.put("beianNum", PayConfigUtils.getIcpNumber(context));

            LogUtils.d(TAG, "init: " + deviceInfo.toString());
        } catch (JSONException e) {
            e.printStackTrace();
            // A JSON error yields an empty string rather than a partly filled object.
            return "";
        }
        return deviceInfo.toString();
    }


    /**
     * 获取设备基础信息
     */
    public String getBaseInfo() {
        JSONObject deviceInfo = new JSONObject();
        Context context = GameApplication.getInstance().getApplicationContext();
        try {
            deviceInfo.put("deviceOem", DeviceManager.getDeviceOem());
            deviceInfo.put("deviceModel", DeviceManager.getDeviceModel());
            deviceInfo.put("deviceName", DeviceManager.getDeviceName());
            deviceInfo.put("deviceType", DeviceManager.getDeviceType());
            deviceInfo.put("systemMemorySize", DeviceManager.getSystemMemorySize(context));
            deviceInfo.put("graphicsMemorySize", DeviceManager.getGraphicsMemorySize());
            deviceInfo.put("graphicsDeviceName", DeviceManager.getGraphicsDeviceName());
            deviceInfo.put("processorCount", DeviceManager.getProcessorCount());
            deviceInfo.put("processorType", DeviceManager.getProcessorType());
            deviceInfo.put("processorFrequency", DeviceManager.getProcessorFrequency());
        } catch (JSONException e) {
            e.printStackTrace();
            // A JSON error gives the same empty-string result as getDeviceInfo.
            return "";
        }
        return deviceInfo.toString();
    }


    /**
     * 清除设备登录信息
     */
    public void clearDeviceLoginInfo() {
        // Writes an empty string instead of removing the key, so readers must treat empty as
        // absent.
        SharedPreferencesUtil.putString("deviceLoginInfo", "");
    }

    /**
     * 清除用户信息
     */
    public void clearUserInfo() {
        // Empties only the stored JSON of both managers, under the "userInfo" and "userInfo2"
        // keys; unlike resetMemberInfo, the objects already held in memory are left as they are.
        MemberInfoManager.getInstance().saveMemberInfoToSP("");
        UserInfoManager.getInstance().saveUserInfoToSP("");
    }


    public void resetMemberInfo() {
        // Replaces the in-memory member and user objects with new empty ones and also clears both
        // stored entries.
        MemberInfoManager.getInstance().resetMemberInfo();
    }

    /**
     * 设置设备登录信息
     */
    public void saveDeviceLoginInfo(String deviceLoginInfo) {
        SharedPreferencesUtil.putString("deviceLoginInfo", deviceLoginInfo);
    }

}

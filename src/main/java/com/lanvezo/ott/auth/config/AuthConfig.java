/*
 * Builds the auth endpoint addresses by appending a fixed path to a base URL that can be switched
 * at runtime, and reads or stores the client and device identifiers through InfoUtils. getDeviceId
 * falls back to a hash that includes the channel ID from Channel.
 */
package com.lanvezo.ott.auth.config;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.lanvezo.ott.auth.AuthSdk;
import com.lanvezo.ott.auth.utils.DeviceUtil;
import com.lanvezo.ott.auth.utils.MD5Util;
import com.lanvezo.ott.config.info.InfoUtils;
import com.lanvezo.ott.utils.LogUtils;

public class AuthConfig {
    public String TAG = "AuthConfig";

    /**
     * This field is not final, and each getter concatenates at call time, so any call made after
     * setBaseUrl uses the new base.
     */
    public static String BASE_URL_DEFAULT = "https://primary-api.example/api/";
    public final static String AUTH_DEVICE = "auth/device";
    public final static String AUTH_USER = "auth/user";
    public final static String AUTH_VOD = "auth/vod";

    public final static String SKD_VERSION = "1";

    public static String getAuthDevice( ) {
        return BASE_URL_DEFAULT+AUTH_DEVICE;
    }

    public static String getAuthUser() {
        return BASE_URL_DEFAULT+AUTH_USER;
    }

    public static String getAuthVod() {
        return BASE_URL_DEFAULT+AUTH_VOD;
    }

    public static String getBaseUrl() {
        return BASE_URL_DEFAULT;
    }

    /**
     * true selects the staging base and false restores the primary one; the choice lasts until the
     * next call and applies to every later getAuth* result.
     */
    public static void setBaseUrl( boolean test) {
        if (test){
            BASE_URL_DEFAULT = "https://staging-api.example/api/";
        } else {
            BASE_URL_DEFAULT = "https://primary-api.example/api/";
        }
    }


    /**
     * Null or empty codes return early, so a stored client_id is never overwritten with a blank.
     */
    public static void saveClientId(String code){
        if(TextUtils.isEmpty(code)){
            return ;
        }
        InfoUtils.putString("client_id", code);
    }

    public static  String getClientId(){
        String clientid = InfoUtils.getString("client_id") ;
        return clientid;
    }

    /**
     * When no device_id is stored, one is derived by hashing the hardware id, the channel ID and a
     * fixed suffix. The derived value is not written back here, so it is recomputed on each call.
     */
    public static String getDeviceId(){
        String device_id = InfoUtils.getString("device_id");
        SharedPreferences sp = AuthSdk.sp;
        if(TextUtils.isEmpty(device_id)){
            device_id = MD5Util.getMd5Str(DeviceUtil.getDeviceId()+Channel.getChannelID()+ "releasecom.bestv.ott.auth","vendor");
        }

        LogUtils.debug("getDeviceId", "sss getDeviceId device_id ="+device_id);

        return device_id;
    }
}

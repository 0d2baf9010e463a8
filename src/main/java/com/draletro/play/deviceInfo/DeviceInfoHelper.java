/*
 * Collects a snapshot of the device from the android.os.Build constants and returns it either as a
 * dash-joined description string or as a JSON string. The JSON form also adds the real display
 * resolution, the screen size in inches and the network type. Every call builds a new
 * DeviceInfoEntity, and only the helper instance itself is kept between calls.
 */
package com.draletro.play.deviceInfo;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.draletro.core.common.log.VIULogger;
import com.draletro.core.utils.DeviceUtils;
import com.draletro.play.utils.NetWorkUtils;

public class DeviceInfoHelper {

    private static String TAG = "DeviceInfo";
    private static DeviceInfoHelper instance = null;
    /**
     * Lazily creates the shared instance on the first call and returns that same object
     * afterwards.
     */
    public static DeviceInfoHelper getInstance() {
        if (instance == null)
            instance = new DeviceInfoHelper();
        return instance;
    }

    public String getDeviceDescription() {
        DeviceInfoEntity deviceInfoConfigEntity = collectDeviceInfo();
        // Joins four Build fields with dashes, so brand A, model B, board C and hardware D give
        // "A-B-C-D".
        String deviceDescription = deviceInfoConfigEntity.brand + "-" + deviceInfoConfigEntity.model + "-" + deviceInfoConfigEntity.board + "-" + deviceInfoConfigEntity.hardware;
        return deviceDescription;
    }

    public String getDeviceInfoJson(Context context) {
        DeviceInfoEntity deviceInfoConfigEntity = DeviceInfoHelper.getInstance().collectDeviceInfo();
        DisplayMetrics dm = DeviceUtils.getRealDisplayMetrics(context);
        String cilpScreenSize = DeviceUtils.getRealScreenInches(context);
        // When the real screen size string is empty, it falls back to DeviceUtils.getScreenInches.
        if (TextUtils.isEmpty(cilpScreenSize)) {
            cilpScreenSize = DeviceUtils.getScreenInches(context);
        }
        deviceInfoConfigEntity.resolution_width = dm.widthPixels;
        deviceInfoConfigEntity.resolution_height = dm.heightPixels;
        // parseFloat runs outside the try block below, so a size string it cannot parse throws to
        // the caller instead of producing an empty result.
        deviceInfoConfigEntity.screen_size = Float.parseFloat(cilpScreenSize);
        String networkType = NetWorkUtils.getNetType(context);
        // Concatenating with "" turns a null network type into the text "null" rather than leaving
        // the field null.
        deviceInfoConfigEntity.network = networkType + "";
        String deviceInfo = "";
        Gson gson = new Gson();

        // A null result or any serialization exception is logged and turned into "", so callers
        // get an empty string and never null.
        try {
            deviceInfo = gson.toJson(deviceInfoConfigEntity, new TypeToken<DeviceInfoEntity>() {
            }.getType());
            if (deviceInfo == null) {
                VIULogger.water(Log.ERROR, TAG, "DeviceInfo null");
                deviceInfo = "";
            }
        } catch (Exception e) {
            deviceInfo = "";
            VIULogger.water(Log.ERROR, TAG, "deviceInfo to json failed " + e.toString());
        }

        return deviceInfo;
    }

    /**
     * Delegates to createDeviceInfo, so each call returns a fresh entity with no screen or network
     * fields set.
     */
    public DeviceInfoEntity collectDeviceInfo() {
        return createDeviceInfo();
    }

    public DeviceInfoEntity createDeviceInfo() {
        DeviceInfoEntity deviceInfoConfigEntity = new DeviceInfoEntity();
        deviceInfoConfigEntity.board = Build.BOARD;
        deviceInfoConfigEntity.brand = Build.BRAND;
        deviceInfoConfigEntity.cpu = Build.CPU_ABI;
        deviceInfoConfigEntity.hardware = Build.HARDWARE;
        deviceInfoConfigEntity.model = Build.MODEL;
        deviceInfoConfigEntity.produt = Build.PRODUCT;
        deviceInfoConfigEntity.manufacturer = Build.MANUFACTURER;
        // sdk takes the API level string, while os_version takes Build.ID, the build identifier,
        // not the release number.
        deviceInfoConfigEntity.sdk = Build.VERSION.SDK;
        deviceInfoConfigEntity.os_version = Build.ID;
        return deviceInfoConfigEntity;
    }
}

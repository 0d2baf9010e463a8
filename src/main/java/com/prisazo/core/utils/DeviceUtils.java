/*
 * Classifies the running device as TV, tablet, pad or phone. TV wins when the UI mode is
 * television or the leanback feature is present; otherwise the smallest screen width in dp picks
 * the class.
 */
package com.prisazo.core.utils;

import android.app.UiModeManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;

/**
 * 设备类型判断
 */
public class DeviceUtils {

    /**
     * 设备类型；ordinal + 1 即接口使用的设备类型码（1 电视、2 平板、3 pad、4 手机）
     */
    public enum DeviceType {
        TV, TABLET, PAD, PHONE
    }

    private DeviceUtils() {
    }

    public static DeviceType getDeviceType(Context context) {
        UiModeManager uiModeManager = (UiModeManager) context.getSystemService(Context.UI_MODE_SERVICE);
        // A null UiModeManager does not stop the leanback check, so a TV can still be found
        // through the package manager.
        if ((uiModeManager != null && uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION)
                || context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_LEANBACK)) {
            return DeviceType.TV;
        }
        // Thresholds are checked from the largest down. For example, 800dp gives TABLET, 640dp
        // gives PAD and 411dp gives PHONE.
        int smallestWidthDp = context.getResources().getConfiguration().smallestScreenWidthDp;
        if (smallestWidthDp >= 720) {
            return DeviceType.TABLET;
        }
        if (smallestWidthDp >= 600) {
            return DeviceType.PAD;
        }
        return DeviceType.PHONE;
    }
}

package com.lanvezo.ott.config;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.lanvezo.ott.auth.global.GlobalContext;

/**
 * Mode of the auth SDK: full system mode (installed as a system app, the device HAL answers)
 * or inside-lite mode (an ordinary app).
 */
public class DefaultConfig {
    private static final DefaultConfig INSTANCE = new DefaultConfig();

    public static DefaultConfig getInstance() {
        return INSTANCE;
    }

    public boolean isFullSysMode() {
        Context context = GlobalContext.context;
        return context != null && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_SYSTEM) != 0;
    }

    public boolean isInsideLiteMode() {
        return !isFullSysMode();
    }
}

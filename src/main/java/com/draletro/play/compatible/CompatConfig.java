package com.draletro.play.compatible;

import com.draletro.play.config.PlayConfig;

/**
 * The SDK's compatibility switch: while on (the default), the backend's account notifications (kick-off,
 * token invalid) are told to the app; the system config ("compat": false) turns it off.
 */
public class CompatConfig {
    private static volatile CompatConfig instance;

    public static CompatConfig getInstance() {
        if (instance == null) {
            synchronized (CompatConfig.class) {
                if (instance == null) instance = new CompatConfig();
            }
        }
        return instance;
    }

    public boolean isEnabled() {
        return PlayConfig.getInstance().isCompatEnabled();
    }
}

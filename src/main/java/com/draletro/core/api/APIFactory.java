package com.draletro.core.api;

import android.content.Context;

/**
 * Entry of the cloud-play SDK: static factory and switches. InnerFactory extends it.
 */
public class APIFactory {
    protected static boolean enableUpdate = false;

    /** Turns on the SDK's hot update (plugin loading); the app calls it once at start. */
    public static void enableHotUpdate(Context context) {
        enableUpdate = true;
    }
}

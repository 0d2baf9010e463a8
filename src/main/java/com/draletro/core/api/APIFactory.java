package com.draletro.core.api;

import android.content.Context;

import com.draletro.core.bridge.IGamePadBridgeService;
import com.draletro.play.mobile.input.KeyInput;

/**
 * Entry of the cloud-play SDK: static factory and switches. InnerFactory extends it.
 */
public class APIFactory {
    protected static boolean enableUpdate = false;

    /** Turns on the SDK's hot update (plugin loading); the app calls it once at start. */
    public static void enableHotUpdate(Context context) {
        enableUpdate = true;
    }

    /** The SDK surface (one SDKManager for the process). */
    public static ILightPlay createILightPlay() {
        return InnerFactory.createILightPlay();
    }

    public static IGamePadBridgeService getIGamePadBridgeService() {
        return InnerFactory.getIGamePadBridgeService();
    }

    public static KeyInput getKeyInput() {
        return InnerFactory.getKeyInput();
    }

    /** The lite (plugin) gamepad service is used only when the SDK runs as a loaded plugin. */
    public static boolean shouldUseLite() {
        return InnerFactory.isInPlugin();
    }
}

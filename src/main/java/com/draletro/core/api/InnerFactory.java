/*
 * Static entry points that hand out the gamepad input, the bridge singleton, the key input and the
 * SDK instance, plus process-wide flags for hot update, plugin mode and the lite version string.
 * setInPlugin and setLiteVersion feed getLiteVersion, and release returns all three flags to their
 * defaults.
 */
package com.draletro.core.api;

import com.draletro.core.SDKManager;
import com.draletro.core.bridge.GamePadGamePadBridgeServiceImpl;
import com.draletro.core.bridge.IGamePadBridgeService;
import com.draletro.play.gamepadcontroller.GamePadInput;
import com.draletro.play.gamepadcontroller.IGamePadInput;
import com.draletro.play.mobile.input.InputManager2;
import com.draletro.play.mobile.input.KeyInput;

public class InnerFactory extends APIFactory {
    private static String liteVersion = "0";
    private static boolean isInPlugin = false;

    public static IGamePadInput createGamePadInput() {
        return new GamePadInput();
    }

    public static IGamePadBridgeService getIGamePadBridgeService() {
        return GamePadGamePadBridgeServiceImpl.getInstance();
    }

    public static void enableHotUpdate() {
        enableUpdate = true;
    }

    public static boolean isHotUpdateEnable() {
        return enableUpdate;
    }

    /**
     * Outside plugin mode the stored liteVersion is ignored and the fixed string is returned, so
     * setLiteVersion only has an effect after setInPlugin(true).
     */
    public static String getLiteVersion() {
        if (isInPlugin()) {
            return liteVersion;
        } else {
            return "7.60.10";
        }
    }

    public static boolean isInPlugin() {
        return isInPlugin;
    }

    public static void setInPlugin(boolean isInPlugin) {
        InnerFactory.isInPlugin = isInPlugin;
    }

    public static void setLiteVersion(String version) {
        liteVersion = version;
    }

    /**
     * enableUpdate is not declared in this class and is read from APIFactory; it goes back to
     * false alongside the two local defaults.
     */
    public static void release() {
        enableUpdate = false;
        liteVersion = "0";
        isInPlugin = false;
    }

    public static KeyInput getKeyInput() {
        return InputManager2.getInput(KeyInput.class);
    }

    public static synchronized ILightPlay createILightPlay() {
        return SDKManager.getInstance();
    }
}

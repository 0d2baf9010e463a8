/*
 * Declares what the gamepad module needs from the SDK: logging at several levels, the host
 * activity, context and views, queries on session, control and input state, a setter for
 * input-device presence, and commands that send keyboard and IME packets, vibrate or report
 * events.
 */
package com.draletro.core.bridge;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.draletro.play.api.LightPlayView;

public interface IGamePadBridgeService {
    void debugLog(String TAG, String msg);

    void errorLog(String TAG, String msg);

    Activity getActivity();

    Context getContext();

    String getControllerRsp();

    String getGamePadUrl();

    int getGameType();

    int getGid();

    LightPlayView getLpView();

    ViewGroup getParentView();

    String getUUID();

    boolean hasAllocateControl();

    boolean isGamePadEffectDevice();

    void infoLog(String TAG, String msg);

    boolean isExistInputDevices();

    boolean isFullLandScape();

    boolean isFullScreen();

    boolean isInZoom();

    boolean isJoinWatchMode();

    boolean isPhone();

    boolean isPhysicalInputDeviceDisable();

    boolean isPlaying();

    boolean isRelativeMode();

    boolean isSpecialInputMode();

    /**
     * Marks that a quick click happened; the interface has no call to clear that mark.
     */
    void QuickClickOccur();

    void reportWater(int what, int arg1, boolean reset, String attachExtrastr);

    void sendAndroidEventCode(int eventCode);

    void sendDeleteData(int cnt);

    void sendDismissData();

    void sendEnterData();

    void sendInsertData(String insertData);

    void sendKeyboardHeight(int cnt);

    void serverWater(String TAG, String msg);

    void setExistInputDevice(boolean b);

    /**
     * Passing true may be ignored by an implementation, as the bridge in this package does when no
     * game is playing.
     */
    void setImeFocusBlocked(boolean blocked);

    void vibrateTimes(int cnt);

    void warnWater(String TAG, String msg);

    void waterLog(String TAG, String msg);
}

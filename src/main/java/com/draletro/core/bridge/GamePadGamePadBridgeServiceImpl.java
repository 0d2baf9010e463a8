/*
 * Implements the gamepad bridge by forwarding each call to the SDK's shared singletons: session,
 * control, network and settings state from DataCenter3, views from LPViewManager, logging through
 * VIULogger, reports to AppReporter, and outgoing input through ControlPacketBuilder and the
 * player's input sender. The class keeps no state of its own beyond its lazily created instance,
 * so its answers change as those singletons change. Every send method follows one pattern: build a
 * control packet, then hand the bytes to the sender.
 */
package com.draletro.core.bridge;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;

import com.draletro.core.api.APIFactory;
import com.draletro.core.cloudconfigcenter.CloudConfigCenter;
import com.draletro.core.cloudconfigcenter.entity.CloudJsonEntity;
import com.draletro.core.common.log.VIULogger;
import com.draletro.core.controlstreamer.ControlPacketBuilder;
import com.draletro.core.datacenter.DataCenter3;
import com.draletro.core.datareport.appreport.AppReportCode;
import com.draletro.core.datareport.appreport.AppReporter;
import com.draletro.core.gameFlow.GameFlowManager;
import com.draletro.play.api.LightPlayView;
import com.draletro.play.binding.input.InputBinding;
import com.draletro.play.binding.video.LPViewManager;
import com.draletro.play.deviceInfo.DeviceInfoEntity;
import com.draletro.play.deviceInfo.DeviceInfoHelper;
import com.draletro.player.PlayerControl;

import java.util.List;

public class GamePadGamePadBridgeServiceImpl implements IGamePadBridgeService {
    private static final String TAG = "GamePadGamePadBridgeSer";

    /**
     * volatile so the double-checked creation in getInstance publishes a fully constructed
     * instance to other threads.
     */
    private static volatile GamePadGamePadBridgeServiceImpl sIBrigeService;

    private GamePadGamePadBridgeServiceImpl() {
    }

    /**
     * The unlocked first check skips the monitor once the instance exists; the second check inside
     * the lock stops two racing threads from each creating one.
     */
    public static GamePadGamePadBridgeServiceImpl getInstance() {
        if (sIBrigeService == null) {

            synchronized (GamePadGamePadBridgeServiceImpl.class) {
                if (sIBrigeService == null) {
                    sIBrigeService = new GamePadGamePadBridgeServiceImpl();
                }
            }
        }
        return sIBrigeService;
    }

    @Override
    public void QuickClickOccur() {
        // This method only ever sets the quick-click flag to true; it never clears it.
        DataCenter3.getInstance().getSettings().setQuickClick(true);
    }

    /**
     * The log methods here differ only in the level passed to VIULogger.water: Android Log levels
     * for debug, info, warn and error, and the logger's own WATER and SERVER levels for waterLog
     * and serverWater.
     */
    @Override
    public void debugLog(String TAG, String msg) {
        VIULogger.water(Log.DEBUG, TAG, msg);
    }

    @Override
    public void errorLog(String TAG, String msg) {
        VIULogger.water(Log.ERROR, TAG, msg);
    }

    @Override
    public Activity getActivity() {
        // May be null when no activity is registered; the error is logged but the null is still
        // returned, so callers must check it.
        Activity activity = LPViewManager.getInstance().getActivity();
        if (activity == null) {
            VIULogger.water(Log.ERROR, TAG, "getActivity lpView null");
        }
        return activity;
    }

    @Override
    public Context getContext() {
        return DataCenter3.getInstance().getControl().appContext;
    }

    @Override
    public String getControllerRsp() {
        return DataCenter3.getInstance().getSession().getControllerRsp();
    }

    /**
     * The controller-list URL of the session (setControllerGamePadUrl).
     */
    @Override
    public String getGamePadUrl() {
        return DataCenter3.getInstance().getSession().controllerGamePadUrl;
    }

    @Override
    public int getGameType() {
        return DataCenter3.getInstance().getControl().gameType;
    }

    @Override
    public int getGid() {
        return DataCenter3.getInstance().getSession().getGameId();
    }

    @Override
    public LightPlayView getLpView() {
        return LPViewManager.getInstance().getTargetView();
    }

    @Override
    public ViewGroup getParentView() {
        // The target LightPlayView itself serves as the parent, so callers get the same object as
        // getLpView; a null view is logged and returned.
        LightPlayView lpView = LPViewManager.getInstance().getTargetView();
        if (lpView == null) {
            VIULogger.water(Log.ERROR, TAG, "getParentView lpView null");
        }
        return lpView;
    }

    @Override
    public String getUUID() {
        return DataCenter3.getInstance().getControl().uuid;
    }

    @Override
    public boolean hasAllocateControl() {
        return DataCenter3.getInstance().getSession().hasAllocateControl();
    }

    @Override
    public void infoLog(String TAG, String msg) {
        VIULogger.water(Log.INFO, TAG, msg);
    }

    @Override
    public boolean isExistInputDevices() {
        return DataCenter3.getInstance().getNetwork().isExistInputDevices();
    }

    @Override
    public boolean isFullLandScape() {
        return DataCenter3.getInstance().getControl().fullLandScape;
    }

    @Override
    public boolean isFullScreen() {
        // Asks the SDK instance through APIFactory rather than DataCenter3, so the answer reflects
        // the SDK's own full-screen state.
        return APIFactory.createILightPlay().isFullScreen();
    }

    /**
     * @Description: 游戏手柄效果机型匹配
     */
    @Override
    public boolean isGamePadEffectDevice() {
        // Matches the device against the cloud-configured list by exact string equality of
        // brand-model-board-hardware; with no config body or no list the answer is false.
        List<String> padEffectDeviceList;
        CloudJsonEntity.BodyBean bodyBean = CloudConfigCenter.getInstance().getBody2();
        if (bodyBean == null) {
            return false;
        } else {
            padEffectDeviceList = bodyBean.getGamePadEffectDeviceList();
            if (padEffectDeviceList == null) {
                return false;
            }
        }
        DeviceInfoEntity entity = DeviceInfoHelper.getInstance().createDeviceInfo();
        // For example brand X, model Y, board Z and hardware W give "X-Y-Z-W"; case and spacing
        // must match a list entry exactly.
        String combineInfo = entity.brand + "-"
                + entity.model + "-"
                + entity.board + "-"
                + entity.hardware;
        VIULogger.water(VIULogger.WATER, TAG, "REG INFO :" + combineInfo);
        for (int i = 0; i < padEffectDeviceList.size(); i++) {
            if (combineInfo.equals(padEffectDeviceList.get(i))) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean isInZoom() {
        boolean isInZoom = false;
        // A missing target view counts as not zoomed instead of raising an error.
        LightPlayView lpView = LPViewManager.getInstance().getTargetView();
        if (lpView != null) {
            isInZoom = lpView.isInZoom();
        }
        return isInZoom;
    }

    @Override
    public boolean isJoinWatchMode() {
        return DataCenter3.getInstance().getControl().isJoinWatchMode();
    }

    @Override
    public boolean isPhone() {
        return DataCenter3.getInstance().getControl().isPhone;
    }

    @Override
    public boolean isPhysicalInputDeviceDisable() {
        return DataCenter3.getInstance().getNetwork().isPhysicalInputDisabled();
    }

    @Override
    public boolean isPlaying() {
        return GameFlowManager.getInstance().isPlaying();
    }

    @Override
    public boolean isRelativeMode() {
        return DataCenter3.getInstance().getControl().relativeMode;
    }

    @Override
    public boolean isSpecialInputMode() {
        // Reports the control's disableAllInputCmd flag, so special input mode here means all
        // input commands are disabled.
        return DataCenter3.getInstance().getControl().disableAllInputCmd;
    }

    @Override
    public void reportWater(int what, int arg1, boolean reset, String attachExtraStr) {
        // getEnum maps the four arguments to an AppReportCode before it is reported.
        AppReportCode reportCode = AppReportCode.getEnum(what, arg1, reset, attachExtraStr);
        AppReporter.getInstance().report(reportCode);
    }

    @Override
    public void sendAndroidEventCode(int eventCode) {
        byte[] data = ControlPacketBuilder.buildAndroidEventCode(eventCode);
        PlayerControl.getInstance().getInputSender().sendData(data);
    }

    @Override
    public void sendDeleteData(int cnt) {
        byte[] data = ControlPacketBuilder.buildDeleteData(cnt);
        PlayerControl.getInstance().getInputSender().sendData(data);
    }

    @Override
    public void sendDismissData() {
        byte[] data = ControlPacketBuilder.buildDismissData();
        PlayerControl.getInstance().getInputSender().sendData(data);
    }

    @Override
    public void sendEnterData() {
        byte[] data = ControlPacketBuilder.buildEnterData();
        PlayerControl.getInstance().getInputSender().sendData(data);
    }

    @Override
    public void sendInsertData(String insertData) {
        // getBytes uses the platform default charset, UTF-8 on Android; a null insertData throws
        // NullPointerException before anything is sent.
        byte[] data = ControlPacketBuilder.buildInsertData(insertData.getBytes());
        PlayerControl.getInstance().getInputSender().sendData(data);
    }

    /**
     * @Description: 发送键盘高度
     */
    @Override
    public void sendKeyboardHeight(int height) {
        // The height goes into the packet as given; no range check is made here.
        byte[] data = ControlPacketBuilder.buildKeyboardHeight(height);
        PlayerControl.getInstance().getInputSender().sendData(data);
    }

    @Override
    public void serverWater(String TAG, String msg) {
        VIULogger.water(VIULogger.SERVER, TAG, msg);
    }

    @Override
    public void setExistInputDevice(boolean existInputDevice) {
        DataCenter3.getInstance().getNetwork().setExistInputDevices(existInputDevice);
    }

    @Override
    public void setImeFocusBlocked(boolean blocked) {
        // A request to block is ignored while no game is playing, but unblocking is always
        // forwarded so focus can be released in any state.
        if (blocked && !isPlaying()) {
            return;
        }
        LPViewManager.getInstance().setImeFocusBlocked(blocked);
    }

    @Override
    public void vibrateTimes(int cnt) {
        InputBinding.getInstance().vibrate(cnt);
    }

    @Override
    public void warnWater(String TAG, String msg) {
        VIULogger.water(Log.WARN, TAG, msg);
    }

    @Override
    public void waterLog(String TAG, String msg) {
        VIULogger.water(VIULogger.WATER, TAG, msg);
    }
}

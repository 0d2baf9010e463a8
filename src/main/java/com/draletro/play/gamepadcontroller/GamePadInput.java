/*
 * Forwards gamepad, keyboard, mouse, touch and raw packet input to the ConnectionBridge that
 * AdapterRegistry returns. Every send method first calls checkInputEnable, which recomputes
 * disableInput from DataCenter3's control state. The method then sends only when input is allowed
 * and a connection exists. After forwarding, the controller, keyboard, mouse and touch methods
 * dispatch an EventManager event of the matching kind, while sendControlPacket and sendGameData
 * dispatch none. disableInput is instance state that each call rewrites, so its value only
 * reflects the most recent check.
 */
package com.draletro.play.gamepadcontroller;

import android.view.MotionEvent;

import com.draletro.adapter.contract.AdapterRegistry;
import com.draletro.adapter.contract.ConnectionBridge;
import com.draletro.core.api.APIFactory;
import com.draletro.core.controlstreamer.ControlPacketBuilder;
import com.draletro.core.datacenter.DataCenter3;
import com.draletro.core.helper.APPListenerHelper;
import com.draletro.core.manager.EventManager;
import com.draletro.player.EventType;

public class GamePadInput implements IGamePadInput {
    private static final String TAG = "GamePadInput";
    /**
     * Recomputed at the start of every send, so the value set by one call is not reused by the
     * next.
     */
    private boolean disableInput = false;
    /**
     * 检查是否允许输入
     */
    private synchronized void checkInputEnable() {
        // Input counts as disabled when either the disable-all command flag is set or the control
        // state reports input as locked.
        disableInput =
                DataCenter3.getInstance().getControl().disableAllInputCmd || DataCenter3.getInstance().getControl().isInputLocked();
        // While input is locked with a first key pending, this reports status 2096 to the
        // play-status listener and clears the pending flag, so later locked calls do not report it
        // again.
        if(DataCenter3.getInstance().getControl().isInputLocked() && DataCenter3.getInstance().getControl().isFirstKeyPending() ) {
            APPListenerHelper.getInstance().dispatchOnPlayStatusListener(2096,0,0,0,"第一个键值回调");
            DataCenter3.getInstance().getControl().setFirstKeyPending(false);
        }
    }

    /**
     * Nothing is cached here, and each call asks AdapterRegistry for the current connection.
     */
    private ConnectionBridge getLsConnection() {
        return AdapterRegistry.getConnection();
    }

    /**
     * Reads the shared stream settings at call time, so a change to inputLogEnabled takes effect
     * on the next query.
     */
    public boolean isInputLogEnable() {
        return DataCenter3.getInstance().getSettings().inputLogEnabled;
    }

    public boolean isSupportMultiTouch() {
        return DataCenter3.getInstance().getSession().isSupportMultiTouch();
    }

    @Override
    public void sendControlPacket(byte[] data) {
        checkInputEnable();
        // Sends the whole array, using data.length as the count, so the caller must pass a fully
        // built packet.
        if( !disableInput && getLsConnection()!=null){
            getLsConnection().sendCommonData(data, data.length, true);
        }
    }

    @Override
    public void sendControllerInput(short buttonFlags, byte leftTrigger, byte rightTrigger,
                                    short leftStickX, short leftStickY, short rightStickX, short rightStickY) {
       checkInputEnable();
       if( !disableInput && getLsConnection()!=null){
           // The single-controller form fixes the controller number at 0 and passes the session's
           // player index in the slot that the multi-controller form uses for activeGamepadMask.
           getLsConnection().sendMultiControllerInput((short) 0, (short) DataCenter3.getInstance().getSession().getPlayerIndex(), buttonFlags,
                   leftTrigger, rightTrigger, leftStickX, leftStickY, rightStickX, rightStickY);
            EventManager.getInstance().dispatchEvent(EventType.EVENT_TYPE_GAMEPAD);
       }
    }

    @Override
    public void sendControllerInput(short controllerNumber, short activeGamepadMask, short buttonFlags,
                                    byte leftTrigger, byte rightTrigger, short leftStickX, short leftStickY,
                                    short rightStickX, short rightStickY) {
        checkInputEnable();
        if( !disableInput && getLsConnection()!=null){
            // Passes the caller's controller number and mask through unchanged, unlike the
            // overload above.
            getLsConnection().sendMultiControllerInput(controllerNumber, activeGamepadMask, buttonFlags,
                    leftTrigger, rightTrigger, leftStickX, leftStickY, rightStickX, rightStickY);
            EventManager.getInstance().dispatchEvent(EventType.EVENT_TYPE_GAMEPAD);
        }
    }

    @Override
    public void sendGameData(byte[] data ){
        checkInputEnable();
        if( !disableInput && getLsConnection()!=null){
            // Raw game data is forwarded without dispatching any EventManager event.
            getLsConnection().sendGameData(data,true);
        }
    }

    @Override
    public void sendKeyboardInput(short keyCode, byte keyAction, byte modifiers) {
        checkInputEnable();
        if( !disableInput && getLsConnection()!=null){
            getLsConnection().sendKeyboardInput(keyCode, keyAction, modifiers);
            EventManager.getInstance().dispatchEvent(EventType.EVENT_TYPE_KEYBOARD);
        }
    }

    @Override
    public void sendMouseButtonDown(byte buttonIndex) {
        checkInputEnable();
        if( !disableInput && getLsConnection()!=null){
            // Down and up differ only in the first argument to sendMouseButton, which is 7 here
            // and 8 in sendMouseButtonUp.
            getLsConnection().sendMouseButton((byte) 7, buttonIndex);
            EventManager.getInstance().dispatchEvent(EventType.EVENT_TYPE_MOUSE);
        }
    }

    @Override
    public void sendMouseButtonUp(byte buttonIndex) {
        checkInputEnable();
        if( !disableInput && getLsConnection()!=null){
            getLsConnection().sendMouseButton((byte) 8, buttonIndex);
            EventManager.getInstance().dispatchEvent(EventType.EVENT_TYPE_MOUSE);
        }
    }

    @Override
    public void sendMouseMove(short deltaX, short deltaY) {
        checkInputEnable();
        // Relative movement passes 6 as the third argument to sendMouseMove, while
        // sendMouseMoveAbsolute uses the same call with 8.
        if( !disableInput && getLsConnection()!=null){
            //TODO 魔法值
            getLsConnection().sendMouseMove(deltaX, deltaY, (byte) 6);
            EventManager.getInstance().dispatchEvent(EventType.EVENT_TYPE_MOUSE);
        }
    }

    @Override
    public void sendMouseMoveAbsolute(short x, short y) {
        checkInputEnable();
        if( !disableInput && getLsConnection()!=null){
            //TODO 魔法值
            getLsConnection().sendMouseMove(x, y, (byte) 8);
            EventManager.getInstance().dispatchEvent(EventType.EVENT_TYPE_MOUSE);
        }
    }

    @Override
    public void sendMousePositionDown(byte buttonId, short x, short y) {
        checkInputEnable();
        // Position down and position up differ only in the third argument to sendMousePosition,
        // which is 8 here and 9 for up.
        if( !disableInput && getLsConnection()!=null){
            //TODO 魔法值
            getLsConnection().sendMousePosition((byte) 1, buttonId, (byte) 8, (byte) 9,
                    x, y);
            EventManager.getInstance().dispatchEvent(EventType.EVENT_TYPE_MOUSE);
        }
    }

    @Override
    public void sendMousePositionUp(byte buttonId, short x, short y) {
        checkInputEnable();
        if( !disableInput && getLsConnection()!=null){
            //TODO 魔法值
            getLsConnection().sendMousePosition((byte) 1, buttonId, (byte) 9, (byte) 9,
                    x, y);
            EventManager.getInstance().dispatchEvent(EventType.EVENT_TYPE_MOUSE);
        }
    }

    @Override
    public void sendMouseScroll(byte scrollAmount) {
        checkInputEnable();
        if( !disableInput && getLsConnection()!=null){
            getLsConnection().sendMouseScroll(scrollAmount);
            EventManager.getInstance().dispatchEvent(EventType.EVENT_TYPE_MOUSE);
        }
    }

    /**
     * Builds a full touch packet with ControlPacketBuilder and sends it as common data, unlike
     * sendTouchEventAbsolute, which uses the bridge's dedicated touch call.
     */
    public void sendMultiTouchEventAbsolute(MotionEvent motionEvent, byte eventType, int width, int height, boolean singleTouch,
                                            float x, float y, int id) {
        checkInputEnable();
        if( !disableInput && getLsConnection()!=null){
            // The debug line is written only after the enable and connection checks pass, so
            // blocked touches leave no trace here.
            APIFactory.getIGamePadBridgeService().debugLog( TAG,"sendMultiTouchEventAbsolute, action: " + eventType + " x: " + x + " y: " + y + " pointId: " + id + " width: " + width + " height: " + height);
            byte[] tpData = ControlPacketBuilder.buildTouchPacket(eventType, (byte) 9,motionEvent, width, height, singleTouch, x, y, id);
            getLsConnection().sendCommonData(tpData,tpData.length,true);
            EventManager.getInstance(). dispatchEvent(EventType.EVENT_TYPE_TOUCH);
        }
    }

    @Override
    public void sendTouchEventAbsolute(byte pointId, byte action, short x, short y) {
        checkInputEnable();
        if( !disableInput && getLsConnection()!=null){
            APIFactory.getIGamePadBridgeService().debugLog( TAG,"sendTouchEventAbsolute, action: " + action + " x: " + x + " y: " + y + " pointId: " + pointId);
            // The fixed 9 is the same value passed as the second argument to buildTouchPacket in
            // sendMultiTouchEventAbsolute.
            getLsConnection().sendTouchEvent(pointId, action, (byte) 9, x, y);
            EventManager.getInstance(). dispatchEvent(EventType.EVENT_TYPE_TOUCH);
        }
    }
}

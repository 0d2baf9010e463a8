/*
 * Drives a cloud-play session from the client: a singleton holds one NetworkSession and one
 * StreamRenderer, forwards app calls to whichever exists, and rebuilds the renderer and restarts
 * the session on restart. The inner InputSender turns touch, mouse, keyboard, gamepad and raw byte
 * sends into calls on the ConnectionBridge that AdapterRegistry returns. Most sends are gated on a
 * connected session, on the input-lock state that updateInputState refreshes from DataCenter3 and,
 * for mouse and keyboard, on a separate switch. Pause and resume keep the LS-stream and player
 * paused flags in DataCenter3 in step with the renderer. initView must run before the session and
 * renderer setters have any effect; until then those calls are silently dropped.
 */
package com.draletro.player;

import android.view.SurfaceView;

import com.draletro.adapter.contract.AdapterRegistry;
import com.draletro.adapter.contract.ConnectionBridge;
import com.draletro.adapter.contract.RtcConfig;
import com.draletro.adapter.contract.StreamRenderer;
import com.draletro.adapter.xrtc.base.event.EventDispatcher;
import com.draletro.core.common.log.VIULogger;
import com.draletro.core.datacenter.DataCenter3;
import com.draletro.core.datareport.appreport.AppReportCode;
import com.draletro.core.datareport.appreport.AppReporter;
import com.draletro.core.gameFlow.GameFlowManager;
import com.draletro.core.helper.APPListenerHelper;
import com.draletro.core.helper.RotationManager;
import com.draletro.core.manager.EventManager;
import com.draletro.core.receiver.DebugLogger;
import com.draletro.play.api.BaseCallBack;
import com.draletro.play.api.OnChangeResolutionCallBack;
import com.draletro.play.api.OnFileDataCallBack;
import com.draletro.play.api.OnRestartGameCallBack;
import com.draletro.play.api.OnResultCallBack;
import com.draletro.play.api.OnScreenshotCallBack;
import com.draletro.play.api.OnSettingCallBack;
import com.draletro.play.api.OnStreamCallBack;
import com.draletro.play.binding.video.VideoCallback;
import com.draletro.play.binding.video.VideoControl;
import com.draletro.play.config.PlayConfig;
import com.draletro.play.preferences.PlayPreferences;
import com.draletro.play.utils.AppExecutors;
import com.draletro.player.network.NetworkHelper;
import com.draletro.player.network.NetworkSession;

import io.welvilio.RtcNetworkPriority;
import io.welvilio.VRtcContext;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements both VideoControl and VideoCallback, so initView hands this one object to the
 * renderer in two roles; onStreamEvent is the callback it receives back.
 */
public class PlayerControl implements VideoControl, VideoCallback {
    /**
     * Created lazily by getInstance and cleared by destroyInstance; isSocketConnected reads it
     * statically, so it must tolerate null.
     */
    private static PlayerControl instance;
    private static String TAG = "PlayerControl";
    /**
     * Set true by the posted step of restartRtc and cleared by checkNetworkPriority when it falls
     * back from cellular priority; volatile, so a write on one thread is seen by readers on
     * others.
     */
    private volatile boolean restarting = false;
    /**
     * Stays null until initView; every method that forwards to it checks for null first and
     * otherwise does nothing.
     */
    StreamRenderer renderer;
    /**
     * Kept across restartRtc, which only stops and restarts it; release stops it but keeps the
     * object, and unInit drops the reference.
     */
    NetworkSession session;
    /**
     * One reused object whose eight keys are overwritten on every gamepad send; dispatchGamePad
     * serializes it right away, so listeners get a string snapshot, not the live object.
     */
    private JSONObject gamePadJson = new JSONObject();
    /**
     * Recomputed by updateInputState at the start of most sends; forwardBytes reads it without
     * refreshing it, and the two-argument sendData ignores it.
     */
    private boolean inputBlocked;
    /**
     * An inner, non-static instance, so its gates read this object's session and inputBlocked
     * fields directly.
     */
    InputSender inputSender = new InputSender();
    NetworkHelper networkHelper;

    /**
     * A send that fails its gate is dropped without error or callback; nothing is queued for later
     * delivery.
     */
    public class InputSender {
        /**
         * Fetched again on each use rather than cached, so whatever AdapterRegistry returns at
         * that moment is used; a null bridge makes the gate drop the send.
         */
        private ConnectionBridge getChannel() {
            return AdapterRegistry.getConnectionBridge();
        }

        /** disableInputMouseAndKeyBoard stops the mouse and keyboard sends. */
        private boolean mouseAndKeyboardOn() {
            // Applies to the button, click, delta, move, scroll and key sends; touch, controller
            // and raw byte sends skip this switch.
            return !DataCenter3.getInstance().getControl().disableInputMouseAndKeyBoard;
        }

        public void sendMouseButton(byte buttonid) {
            // Refreshing first means a lock set in DataCenter3 between two sends takes effect on
            // the very next input.
            PlayerControl.this.updateInputState();
            if (session != null && session.isConnected() && !inputBlocked && getChannel() != null && mouseAndKeyboardOn()) {
                getChannel().sendMouseButton((byte) 7, buttonid);
                EventManager.getInstance().onInputEvent(InputEventType.EVENT_TYPE_MOUSE);
            }
        }

        /**
         * Unlike the mouse methods, touch moves and touch ends ignore the mouse-and-keyboard
         * switch; the two differ from each other only in the last byte passed to sendMouseMove.
         */
        public void sendTouch(short xPos, short yPos) {
            PlayerControl.this.updateInputState();
            if (session != null && session.isConnected() && !inputBlocked && getChannel() != null) {
                getChannel().sendMouseMove(xPos, yPos, (byte) 6);
                EventManager.getInstance().onInputEvent(InputEventType.EVENT_TYPE_MOUSE);
            }
        }

        public void sendTouchEnd(short xPos, short yPos) {
            PlayerControl.this.updateInputState();
            if (session != null && session.isConnected() && !inputBlocked && getChannel() != null) {
                getChannel().sendMouseMove(xPos, yPos, (byte) 8);
                EventManager.getInstance().onInputEvent(InputEventType.EVENT_TYPE_MOUSE);
            }
        }

        /**
         * Same packet shape as the three-argument sendMouseMove below except for the third byte;
         * both report a mouse input event only after the send went out.
         */
        public void sendMouseDelta(byte dx, short u, short dy) {
            PlayerControl.this.updateInputState();
            if (session != null && session.isConnected() && !inputBlocked && getChannel() != null && mouseAndKeyboardOn()) {
                getChannel().sendMousePosition((byte) 1, dx, (byte) 8, (byte) 9, u, dy);
                EventManager.getInstance().onInputEvent(InputEventType.EVENT_TYPE_MOUSE);
            }
        }

        public void sendMouseClick(byte leftClick) {
            PlayerControl.this.updateInputState();
            if (session != null && session.isConnected() && !inputBlocked && getChannel() != null && mouseAndKeyboardOn()) {
                getChannel().sendMouseButton((byte) 8, leftClick);
                EventManager.getInstance().onInputEvent(InputEventType.EVENT_TYPE_MOUSE);
            }
        }

        /** Relative mouse move (the form the gamepad-as-mouse code uses). */
        public void sendMouseMove(short dx, short dy) {
            PlayerControl.this.updateInputState();
            if (session != null && session.isConnected() && !inputBlocked && getChannel() != null && mouseAndKeyboardOn()) {
                getChannel().sendMouseMove(dx, dy, (byte) 0);
                EventManager.getInstance().onInputEvent(InputEventType.EVENT_TYPE_MOUSE);
            }
        }

        public void sendMouseMove(byte dx, short u, short dy) {
            PlayerControl.this.updateInputState();
            if (session != null && session.isConnected() && !inputBlocked && getChannel() != null && mouseAndKeyboardOn()) {
                getChannel().sendMousePosition((byte) 1, dx, (byte) 9, (byte) 9, u, dy);
                EventManager.getInstance().onInputEvent(InputEventType.EVENT_TYPE_MOUSE);
            }
        }

        public void sendMouseScroll2(byte amount) {
            PlayerControl.this.updateInputState();
            if (session != null && session.isConnected() && !inputBlocked && getChannel() != null && mouseAndKeyboardOn()) {
                getChannel().sendMouseScroll(amount);
                EventManager.getInstance().onInputEvent(InputEventType.EVENT_TYPE_MOUSE);
            }
        }

        public void sendKeyboardInput2(short keyCode, byte keyDirection, byte modifiers) {
            PlayerControl.this.updateInputState();
            // Logged before the gate, so blocked or disconnected keystrokes still appear in the
            // debug log; a direction of 3 prints DOWN and any other value prints UP.
            DebugLogger.log(TAG, "sendKeyboardInput: " + keyCode + ",keyDirection:" + (keyDirection == 3 ? "DOWN" : "UP"));
            if (session != null && session.isConnected() && !inputBlocked && getChannel() != null && mouseAndKeyboardOn()) {
                getChannel().sendKeyboardInput(keyCode, keyDirection, modifiers);
                EventManager.getInstance().onInputEvent(InputEventType.EVENT_TYPE_KEYBOARD);
            }
        }

        public void sendControllerInput(short controllerNumber, short activeGamepadMask, short buttonFlags, byte leftTrigger, byte rightTrigger, short leftStickX, short leftStickY, short rightStickX, short rightStickY) {
            PlayerControl.this.updateInputState();
            // Runs before the connection gate, so app gamepad listeners see every controller state
            // even while input is blocked or the session is down.
            dispatchGamePad(activeGamepadMask, buttonFlags, leftTrigger, rightTrigger, leftStickX, leftStickY, rightStickX, rightStickY);
            // The level check comes first so the long string is only built when VIULogger will
            // process it.
            if (VIULogger.willProcessWater(3)) {
                VIULogger.water(VIULogger.DEBUG, TAG, "sendControllerInput: "
                        + "controllerNumber"
                        + controllerNumber
                        + ",activeGamepadMask"
                        + activeGamepadMask
                        + ",buttonFlags"
                        + buttonFlags
                        + ",leftTrigger"
                        + leftTrigger
                        + ",rightTrigger"
                        + rightTrigger
                        + ",leftStickX"
                        + leftStickX
                        + ",leftStickY"
                        + leftStickY
                        + ",rightStickX"
                        + rightStickX
                        + ",rightStickY"
                        + rightStickY);
            }

            // Controller input skips the mouse-and-keyboard switch; only the shared session, lock
            // and bridge gate applies.
            if (session != null && session.isConnected() && !inputBlocked && getChannel() != null) {
                getChannel().sendMultiControllerInput(controllerNumber, activeGamepadMask, buttonFlags, leftTrigger, rightTrigger, leftStickX, leftStickY, rightStickX, rightStickY);
                EventManager.getInstance().onInputEvent(InputEventType.EVENT_TYPE_GAMEPAD);
            }
        }

        /**
         * The one-argument form goes through sendBytes, so it refreshes and honors the input lock,
         * unlike the two-argument sendData below.
         */
        public void sendData(byte[] gamePadData) {
            sendBytes(gamePadData, true);
        }

        public void sendBytes(byte[] data, boolean reliable) {
            PlayerControl.this.updateInputState();
            if (session != null && session.isConnected() && !inputBlocked && getChannel() != null) {
                // Sends the whole array as its length, so the array must hold exactly the payload;
                // a null array throws a NullPointerException on the length read.
                getChannel().sendCommonData(data, data.length, reliable);
            }
        }

        /**
         * Does not refresh the input state, so it gates on whatever inputBlocked the previous send
         * left; it uses the bridge's game-data channel instead of common data.
         */
        public void forwardBytes(byte[] data, boolean reliable) {
            if (session != null && session.isConnected() && !inputBlocked && getChannel() != null) {
                getChannel().sendGameData(data, reliable);
            }
        }

        // Second names that callers use for the sends above.
        /** A control packet (stats, RTT, settings), not the player's input: no input gate holds it. */
        public void send(byte[] data) {
            sendData(data, true);
        }

        /**
         * Routes through sendBytes, so unlike send it is held back while input is blocked.
         */
        public void sendPacket(byte[] data, boolean reliable) {
            sendBytes(data, reliable);
        }

        /** A packet of the control or cloud-message channel (MessageImpl): no input either. */
        public void sendData(byte[] data, boolean reliable) {
            // Because updateInputState is not called, control packets never trigger the first-key
            // status report.
            if (session != null && session.isConnected() && getChannel() != null) {
                getChannel().sendCommonData(data, data.length, reliable);
            }
        }

        /**
         * Equivalent to sendPacket(data, true).
         */
        public void sendPacket(byte[] data) {
            sendBytes(data, true);
        }

        public void sendGameData(byte[] data, boolean reliable) {
            forwardBytes(data, reliable);
        }

        /**
         * Forwards unchanged, so it also feeds the gamepad listener and the debug log.
         */
        public void sendGamepadState(short controllerNumber, short activeGamepadMask, short buttonFlags, byte leftTrigger,
                                     byte rightTrigger, short leftStickX, short leftStickY, short rightStickX, short rightStickY) {
            sendControllerInput(controllerNumber, activeGamepadMask, buttonFlags, leftTrigger, rightTrigger,
                    leftStickX, leftStickY, rightStickX, rightStickY);
        }

        public void sendKeyEvent(short keyCode, byte keyDirection, byte modifiers) {
            sendKeyboardInput2(keyCode, keyDirection, modifiers);
        }

        public void sendMouseWheel(byte amount) {
            sendMouseScroll2(amount);
        }

        /**
         * Down and up map to sendMouseButton and sendMouseClick, which differ only in the first
         * byte handed to the bridge.
         */
        public void sendMouseButtonDown(byte button) {
            sendMouseButton(button);
        }

        public void sendMouseButtonUp(byte button) {
            sendMouseClick(button);
        }

        /** Gyroscope as mouse: the deltas move the cursor. */
        public void sendGyroDelta(short dx, short dy) {
            sendMouseMove(dx, dy);
        }

        /** A relative mouse move: setActiveState nudges the cursor by one and back so the session counts as active. */
        public void sendCommand(short dx, short dy) {
            sendMouseMove(dx, dy);
        }
    }

    /**
     * 分发手柄事件。
     */
    private void dispatchGamePad(short activeGamepadMask, short buttonFlags, byte leftTrigger, byte rightTrigger, short leftStickX, short leftStickY, short rightStickX, short rightStickY) {
        // Recreates the object if the field was ever set to null, so the puts below never run on a
        // null reference.
        if (null == gamePadJson) {
            gamePadJson = new JSONObject();
        }
        // A JSONException only prints a stack trace; the listener still receives whatever keys
        // were written before it.
        try {
            gamePadJson.put("activeGamepadMask", activeGamepadMask);
            gamePadJson.put("buttonFlags", buttonFlags);
            gamePadJson.put("leftTrigger", leftTrigger);
            gamePadJson.put("rightTrigger", rightTrigger);
            gamePadJson.put("leftStickX", leftStickX);
            gamePadJson.put("leftStickY", leftStickY);
            gamePadJson.put("rightStickX", rightStickX);
            gamePadJson.put("rightStickY", rightStickY);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // 调用手柄事件监听。
        APPListenerHelper.getInstance().dispatchOnGamePadDataListener(gamePadJson.toString());
    }

    /**
     * The first call builds the instance; later calls return the same one until destroyInstance
     * clears it.
     */
    public static PlayerControl getInstance() {
        if (instance == null) {
            VIULogger.water(VIULogger.DEBUG, TAG, "API-> createInstance");
            instance = new PlayerControl();
        }
        return instance;
    }

    public static boolean hasInstance() {
        return instance != null;
    }

    /**
     * unInit runs before the reference is cleared, so the renderer and adapters are torn down; a
     * later getInstance builds a fresh object with no session or renderer.
     */
    public static void destroyInstance() {
        if (instance != null) {
            instance.unInit();
            instance = null;
        }
    }

    @Override
    public void setBitrate(float bitrate) {
        // The cast truncates toward zero, e.g. 2500.9 becomes 2500; only DataCenter3 is updated
        // here, not the renderer.
        DataCenter3.getInstance().getStreamData().setBitrate((int) bitrate);
    }

    public void setFrameRate(int frameRate) {
        if (renderer != null) {
            renderer.setFrameRate(frameRate);
        }
    }

    /**
     * Like the other session setters, a call before initView finds no session, so the callback is
     * never invoked from here.
     */
    public void changeResolution(int width, int height, int orientation, OnChangeResolutionCallBack onChangeResolutionCallBack) {

        if (session != null) {
            session.changeResolution(width, height, orientation, onChangeResolutionCallBack);
        }
    }

    public void setStreamSetting(int dataChannel, int status, OnSettingCallBack onSettingCallBack) {
        if (session != null) {
            session.setStreamSetting(dataChannel, status, onSettingCallBack);
        }
    }

    public void setSurfaceView(SurfaceView surfaceView) {
        if (renderer != null) {
            renderer.setSurface(surfaceView);
        }
    }

    public void setCallBack(BaseCallBack baseCallBack) {
        if (session != null) {
            session.setCallBack(baseCallBack);
        }
    }

    public void setRestartCallBack(OnRestartGameCallBack onRestartGameCallBack) {
        if (session != null) {
            session.setRestartCallBack(onRestartGameCallBack);
        }
    }

    public void setScreenshotCallBack(OnScreenshotCallBack onScreenshotCallBack) {
        if (session != null) {
            session.setScreenshotCallBack(onScreenshotCallBack);
        }
    }

    public void initView(PlayPreferences playPreferences) {
        VIULogger.water(VIULogger.INFO, TAG, "API-> initView");
        // The session is built first because the renderer's initialize call takes it; an existing
        // session is reused, which is how restartRtc keeps it.
        if (session == null) {
            session = new NetworkSession();
        }

        // Builds a renderer only when none exists, so repeated calls keep the first preferences;
        // restartRtc nulls the renderer first to force a new one.
        if (null == this.renderer) {
            this.renderer = AdapterRegistry.createRenderer();
            // Passes this object as both the VideoControl and VideoCallback arguments, with the
            // session between them.
            this.renderer.initialize(playPreferences, this, session, this);
        }
    }

    public void setNetworkCallBack(NetworkSession.NetworkCallBack networkCallBack) {
        if (session != null) {
            session.setNetworkCallBack(networkCallBack);
        }
    }

    /**
     * The String parameter shadows the field, hence the explicit this.session.
     */
    public void requestStream(String session, int type, OnStreamCallBack callBack) {
        if (this.session != null) {
            this.session.requestStream(session, type, callBack);
        }
    }

    public void sendFile(String traceId, String traceTag, OnFileDataCallBack callBack) {
        if (session != null) {
            session.sendFile(traceId, traceTag, callBack);
        }
    }

    public void sendCommand(String param, String netAddress, OnResultCallBack callBack) {
        if (session != null) {
            session.sendCommand(param, netAddress, callBack);
        }
    }

    public void pushData(byte[] data, int offset, int length, int flags) {
        if (renderer != null) {
            renderer.submitFrame(data, offset, length, flags);
        }
    }

    /**
     * Local state changes first and without regard to the session: pausing stops the LS stream and
     * marks the player paused, resuming clears both; the return value is the session's answer, or
     * false when there is none.
     */
    public boolean setStreamPaused(boolean isPause) {
        if (isPause) {
            pauseLsStream();
            DataCenter3.getInstance().getPlayer().setPaused(true);
        } else {
            resumeRender();
        }
        if (session != null) {
            return session.setStreamPaused(isPause);
        } else {
            return false;
        }
    }

    public void stopNetwork() {
        if (session != null) {
            session.stopNetwork();
        }
    }

    public void setRestarting(boolean restart) {
        restarting = restart;
    }

    /**
     * Being synchronized, two callers cannot both see the first-key flag pending and report it
     * twice.
     */
    public synchronized void updateInputState() {
        // Blocked when either all input commands are disabled or input is locked; e.g. unlocked
        // but with disableAllInputCmd set still blocks.
        inputBlocked = DataCenter3.getInstance().getControl().disableAllInputCmd || DataCenter3.getInstance().getControl().isInputLocked();
        // While locked, the first attempted input fires one play-status report to the app and
        // clears the pending flag, so later attempts do not report again.
        if (DataCenter3.getInstance().getControl().isInputLocked() && DataCenter3.getInstance().getControl().isFirstKeyPending()) {
            APPListenerHelper.getInstance().dispatchOnPlayStatusListener(2096, 0, 0, 0, "第一个键值回调");
            DataCenter3.getInstance().getControl().setFirstKeyPending(false);
        }
    }

    /**
     * Returns true only when the check is enabled, the priority is cellular and the stream
     * protocol is anything but 1; then it resets the priority to default, clears restarting and
     * reports the failure. Otherwise it changes nothing and returns false.
     */
    public boolean checkNetworkPriority() {
        if (PlayConfig.getInstance().isNetworkPriorityCheckEnabled()) {
            VIULogger.water(VIULogger.WATER, TAG, "API-> checkReportNetworkPriority: getNetworkPriority() = "
                    + VRtcContext.getNetworkPriority() + ", getProtocol() = " + RtcConfig.getStreamProtocol());
            if (VRtcContext.getNetworkPriority() == RtcNetworkPriority.CELLULAR && RtcConfig.getStreamProtocol() != 1) {
                VRtcContext.setNetworkPriorityDefault();
                PlayerControl.getInstance().setRestarting(false);
                AppReporter.getInstance().report(AppReportCode.CODE_GAME_STATUS_NETWORK_PRIORITY_FAILED_STATUS, "示例流量加速失败");
                return true;
            }
        }
        return false;
    }

    public void stopRendering() {
        if (renderer != null) {
            renderer.stop();
        }
    }

    /**
     * Returns an empty string rather than null when no session exists.
     */
    public String getSessionId() {
        if (session != null) {
            return session.getSessionId();
        }
        return "";
    }

    public InputSender getInputSender() {
        return inputSender;
    }

    public boolean isRestarting() {
        return restarting;
    }

    /**
     * An already paused LS stream returns true at once. Otherwise pausing needs the LS connection
     * or a playing game, plus a renderer; the flag is set before prepare is called. If not ready
     * it logs why and returns false without setting the flag.
     */
    public boolean pauseLsStream() {
        if (DataCenter3.getInstance().getPlayer().isLsStreamPaused()) {
            return true;
        }
        boolean isStreamReady = DataCenter3.getInstance().getSession().isLsConnected() || GameFlowManager.getInstance().isPlaying();
        if (isStreamReady && renderer != null) {
            DataCenter3.getInstance().getPlayer().setLsStreamPaused(true);
            renderer.prepare();
            return true;
        }
        VIULogger.water(VIULogger.WARN, TAG, "pauseLsStream ignored, stream not ready."
                + " lsConnected=" + DataCenter3.getInstance().getSession().isLsConnected()
                + ", playing=" + GameFlowManager.getInstance().isPlaying()
                + ", playerViewNull=" + (renderer == null));
        return false;
    }

    // Second names that callers use.
    public InputSender getSender() {
        return getInputSender();
    }

    public InputSender getControlSender() {
        return getInputSender();
    }

    public boolean pauseStream() {
        return pauseLsStream();
    }

    public static void releaseInstance() {
        destroyInstance();
    }

    public void restartConnect() {
        restartRtc();
    }

    public void resumeNetwork() {
        if (session != null) {
            session.resumeNetwork();
        }
    }

    /**
     * Stops the session but keeps the object, and releases and drops the renderer, so initView can
     * later build a new renderer on the same session.
     */
    public void release() {
        if (session != null) {
            session.stopSession();
        }
        if (renderer != null) {
            renderer.release();
            renderer = null;
        }
    }

    public void pauseNetwork() {
        if (session != null) {
            session.pauseNetwork();
        }
    }

    /**
     * Tears down the renderer and resets the adapter registry now, then posts the rebuild to the
     * main thread with a delay argument of 50. The posted step marks restarting, rebuilds the
     * renderer through initView while reusing the session, then stops and starts the session so
     * the new connection has a renderer to feed.
     */
    public void restartRtc() {
        if (renderer != null) {
            renderer.release();
            renderer = null;
        }
        VIULogger.water(VIULogger.DEBUG, TAG, "PlayerControl restartRtc 0, isPlaying = " + session.isPlaying());
        AdapterRegistry.reset();
        AppExecutors.mainThread().execute(new Runnable() {
            @Override
            public void run() {
                PlayerControl.this.setRestarting(true);
                VIULogger.water(VIULogger.DEBUG, TAG, "PlayerControl restartRtc 1, isPlaying = " + session.isPlaying());
                PlayerControl.getInstance().initView(PlayPreferences.create(DataCenter3.getInstance().getControl().appContext));
                PlayerControl.this.stopSession();
                PlayerControl.this.startNetwork();
                VIULogger.water(VIULogger.DEBUG, TAG, "PlayerControl restartRtc 2, isPlaying = " + session.isPlaying());
            }
        }, 50);
    }

    /**
     * Restarts rendering only if the LS-stream pause flag was set; with nothing paused it only
     * clears the player's paused flag.
     */
    public void resumeRender() {
        if (DataCenter3.getInstance().getPlayer().isLsStreamPaused()) {
            DataCenter3.getInstance().getPlayer().setLsStreamPaused(false);
            if (renderer != null) {
                renderer.startRender();
            }
        }
        DataCenter3.getInstance().getPlayer().setPaused(false);
    }

    /**
     * The helper is created once and reused; start is called again on each call.
     */
    public void startHelper() {
        if (networkHelper == null) {
            networkHelper = new NetworkHelper();
        }
        networkHelper.start();
    }

    public void startNetwork() {
        if (session != null) {
            session.startNetwork();
        }
    }

    public void stopSession() {
        if (session != null) {
            session.stopSession();
        }
    }

    public void pauseRender() {
        if (renderer != null) {
            renderer.prepare();
        }
    }

    /**
     * Unlike release, it does not call stopSession; it drops the session reference and destroys
     * the adapter registry after releasing the renderer.
     */
    public void unInit() {
        VIULogger.water(VIULogger.INFO, TAG, "API-> unInit");

        if (renderer != null) {
            renderer.release();
            renderer = null;
        }
        if (session != null) {
            session = null;
        }
        AdapterRegistry.destroy();
    }
    /** Stream rotations wait for the first picture (from either decode path); the one that came meanwhile applies now. */
    @Override
    public void onStreamEvent(int code, Object arg1, Object arg2) {
        // Only the first-frame code is handled; both steps are posted to the main thread in order,
        // the rendered flag first, then the cached rotation.
        if (code == EventDispatcher.EVENT_FIRST_FRAME_RENDERED) {
            AppExecutors.mainThread().execute(() -> {
                RotationManager.getInstance().setRendered(true);
                RotationManager.getInstance().handleCachedRotation();
            });
        }
    }

    /** While set, the RTC presenter checks that the network priority the app chose carries the stream. */
    private volatile boolean networkPriorityChecking;
    /** Ends the LS session (its game and stream connection). */
    public void closeSocket() {
        if (session != null) {
            session.stopSession();
        }
    }
    public boolean isNetworkPriorityChecking() { return networkPriorityChecking; }
    /**
     * Static and null-safe: false when there is no instance, no session, or the session is not
     * connected.
     */
    public static boolean isSocketConnected() {
        return instance != null && instance.session != null && instance.session.isConnected();
    }
    public void prepareCodecChange() {}
    /** The stream connects again (with the network priority just set). */
    public void refreshNetwork() {
        restartRtc();
    }
    public void setNetworkPriorityChecking(boolean checking) { this.networkPriorityChecking = checking; }
    public void setNetworkPriorityEnabled(boolean enabled) { setNetworkPriorityChecking(enabled); }
    public void stopEncoders() {}
    public void stopHeartbeat() {}
    /** Stops the stream connection and the launch in flight; the session object stays for a restart. */
    public void stopServices() {
        stopNetwork();
    }
    /** The LS's screenshot URL of this session ("" without one). */
    public String takeScreenshot() {
        return session != null ? session.getScreenshotUrl() : "";
    }
}

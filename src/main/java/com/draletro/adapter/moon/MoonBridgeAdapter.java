/*
 * Implements the connection contract by handing each call to the static native MoonBridge. Start,
 * stop and interrupt are queued on one single-thread executor, so they run in submission order
 * away from the caller's thread; input, data and bridge-setup calls go straight to MoonBridge on
 * the caller's thread. The constructor installs a log listener that routes native log lines to
 * VIULogger and native error codes to AppReporter, and release removes it. startConnection returns
 * before the native start runs, and its result reaches only the listener given to setupBridge, so
 * that listener must be set for the caller to learn the outcome.
 */
package com.draletro.adapter.moon;

import com.draletro.adapter.contract.ConnectionBridge;
import com.draletro.core.common.log.VIULogger;
import com.draletro.core.datacenter.DataCenter2;
import com.draletro.core.datacenter.DataCenter3;
import com.draletro.core.datareport.appreport.AppReportCode;
import com.draletro.core.datareport.appreport.AppReporter;
import com.draletro.core.gameFlow.GameFlowManager;
import com.draletro.core.gameFlow.GameFlowState;
import com.draletro.play.binding.input.InputControllerManager;
import com.draletro.play.utils.NamedThreadFactory;
import com.limelight.lightstream.jni.MoonBridge;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * MoonBridge Adapter
 */
public class MoonBridgeAdapter implements ConnectionBridge {

    private com.limelight.lightstream.a streamListener;
    /**
     * Static, so the first instance creates the executor and every later instance shares it and
     * its queue.
     */
    private static ExecutorService executor = null;

    public MoonBridgeAdapter() {
        if (executor == null) {
            executor = Executors.newSingleThreadExecutor(new NamedThreadFactory("MoonConnection"));
        }
        // Each new instance installs a fresh listener on the static MoonBridge, so the native log
        // hook is set up again whenever an adapter is constructed.
        MoonBridge.setLogListener(new com.limelight.lightstream.b() {
            @Override
            public void a(int level, String message) {
                // Null messages are dropped rather than logged.
                if (message != null) {
                    VIULogger.water(level, "Common-c", message);
                }
            }

            @Override
            public void b(int errorCode, String description) {
                // Every native error is reported; the code number is mapped through
                // AppReportCode.getEnum.
                AppReporter.getInstance().report(AppReportCode.getEnum(errorCode, 0, false, "common-c上报"),description);
                // The input-control connect failure is passed on to InputControllerManager only
                // while the game flow is in the directScanCode state; in any other state it is
                // only reported.
                if (errorCode == AppReportCode.CODE_IPUT_CONNECT_CONTROL.reportCode()) {
                    if (GameFlowManager.getInstance().isFlow(GameFlowState.directScanCode)) {
                        InputControllerManager.getInstance().onInputConnectFailed();
                    }
                }
            }
        });
    }

    @Override
    public int getReceiveBytes(int type) {
        return MoonBridge.getReceiveBytes(type);
    }

    @Override
    public int startConnection(String host, int videoPort, String serverCert, String serverPublicKey, int width, int height, int frameRate, int bitrate, int videoCodec,
                               int audioBitrate, int fecPercentage, boolean useLTR, boolean enhancedAudio, int audioChannel, int audioSampleRate,
                               byte[] su, byte[] sc, int codecs, int encryptionMask, long application_id, int ulid, boolean chipConnect,
                               int streamMode, String sessiontoken, String streamTag, String billingAuth, int hdrMode) {
        Runnable startTask = new Runnable() {
            @Override
            public void run() {
                // Stream info is read when the task runs, not when startConnection is called, so
                // changes made in between are picked up.
                DataCenter2 dc = DataCenter3.getInstance().getStreamInfo();
                // Without stream info the native start is skipped and the listener is never told.
                if (dc != null) {
                    // The codec type is derived from the stream info, not from the videoCodec
                    // argument: useH265 true gives 256, false gives 1.
                    int tempCodeType = dc.useH265 ? 256 : 1;

                    // Session id, access token and device id come from DataCenter2; the remaining
                    // values are the caller's arguments.
                    int ret = MoonBridge.startConnection(host, videoPort, dc.getSessionId(), dc.getAccessToken(), dc.getDeviceId(), serverCert, serverPublicKey,
                            width, height, frameRate, bitrate, videoCodec, audioBitrate, fecPercentage, useLTR, enhancedAudio,
                            audioChannel, audioSampleRate, su, sc, codecs, encryptionMask, application_id, ulid, tempCodeType,
                            streamMode, sessiontoken, streamTag, billingAuth, hdrMode);

                    // The field is read on the executor thread, so a setupBridge made after
                    // startConnection but before the task runs still receives ret.
                    if (streamListener != null) {
                        streamListener.c(ret);
                    }
                }
            }
        };
        executor.execute(startTask);
        // This 0 does not report success; the native result is available only through the
        // listener.
        return 0;
    }

    @Override
    public void release() {
        // The log listener is detached before unInit, and both run at once on the caller's thread
        // rather than on the executor.
        MoonBridge.setLogListener(null);
        MoonBridge.unInit();
    }

    @Override
    public void sendMouseButton(byte action, byte button) {
        MoonBridge.sendMouseButton(action, button);
    }

    @Override
    public void sendMousePosition(byte touchType, byte pointerType, byte pointerIndex, byte eventFlags, short x, short y) {
        MoonBridge.sendMousePosition(touchType, pointerType, pointerIndex, eventFlags, x, y);
    }

    @Override
    public void sendTouchEvent(byte action, byte pointerId, byte touchDown, short x, short y) {
        MoonBridge.sendTouchEvent(action, pointerId, touchDown, x, y);
    }

    @Override
    public void setupBridge(com.limelight.lightstream.a conn) {
        // Kept so that the queued start task can hand its result code to this listener.
        this.streamListener = conn;
        MoonBridge.setupBridge(conn);
    }

    @Override
    public void setRenders(com.limelight.lightstream.av.video.a video, com.limelight.lightstream.av.audio.b audio) {
        MoonBridge.setRenders(video, audio);
    }

    @Override
    public void sendMouseMove(short deltaX, short deltaY, byte xyType) {
        MoonBridge.sendMouseMove(deltaX, deltaY, xyType);
    }

    @Override
    public void sendMultiControllerInput(short controllerNumber, short activeGamepadMask, short buttonFlags, byte leftTrigger, byte rightTrigger, short leftStickX, short leftStickY, short rightStickX, short rightStickY) {
        MoonBridge.sendMultiControllerInput(controllerNumber, activeGamepadMask, buttonFlags, leftTrigger, rightTrigger, leftStickX, leftStickY, rightStickX, rightStickY);
    }

    @Override
    public void setPaused(boolean isPaused) {

    }

    @Override
    public void sendCommonData(byte[] data, int length, boolean useReliableChannel) {
        MoonBridge.sendCommonData(data, length);
    }

    @Override
    public void sendGameData(byte[] cmdData, boolean usePadChannel) {
        MoonBridge.sendGameData(cmdData);
    }

    @Override
    public void stopConnection() {
        // Queued behind any start still pending, so a stop issued right after startConnection runs
        // only after the native start has returned.
        Runnable stopTask = new Runnable() {
            @Override
            public void run() {
                MoonBridge.stopConnection();
            }
        };
        executor.execute(stopTask);
    }

    @Override
    public void interruptConnection() {
        // Shares the same queue, so it runs after any start or stop queued before it.
        Runnable interruptTask = new Runnable() {
            @Override
            public void run() {
                MoonBridge.interruptConnection();
            }
        };
        executor.execute(interruptTask);
    }

    @Override
    public void cleanupBridge() {
        MoonBridge.cleanupBridge();
    }

    @Override
    public void sendKeyboardInput(short keyCode, byte keyDirection, byte modifiers) {
        MoonBridge.sendKeyboardInput(keyCode, keyDirection, modifiers);
    }

    @Override
    public void sendMouseScroll(byte scrollAmount) {
        MoonBridge.sendMouseScroll(scrollAmount);
    }

}

package com.limelight.lightstream.jni;

import com.draletro.core.controlstreamer.ControlPacketBuilder;
import com.draletro.core.controlstreamer.ControlStreamer;
import com.limelight.lightstream.a;
import com.limelight.lightstream.av.audio.b;

import java.io.IOException;

import stubs.server.cloud.StreamLink;

// Stand-in for the native streaming engine's bridge (JNI, not in the tree; README "Stand-ins"). startConnection
// connects to the stream port of the LS (stubs.server.cloud.StreamLink) with the session's control session and
// returns 0 once the server opened the stream, else -1. Input goes out as control-stream packets in the app's own
// wire format (ControlPacketBuilder); what the server sends goes to the app's control stream (ControlStreamer), as
// the engine's callbacks do; the end of the stream is told to the listener that setupBridge gave. It decodes no
// media.
public final class MoonBridge {
    private static volatile StreamLink link;
    private static volatile a listener;
    private static volatile com.limelight.lightstream.b logListener;

    private MoonBridge() {
    }

    public static int startConnection(String host, int videoPort, int sessionId, String accessToken, String deviceId,
                                      String serverCert, String serverPublicKey, int width, int height, int frameRate,
                                      int bitrate, int videoCodec, int audioBitrate, int fecPercentage, boolean useLtr,
                                      boolean enhancedAudio, int audioChannel, int audioSampleRate, byte[] su, byte[] sc,
                                      int codecs, int encryptionMask, long applicationId, int ulid, int codecType,
                                      int streamMode, String sessionToken, String streamTag, String billingAuth, int hdrMode) {
        try {
            // Only host, videoPort and sessionToken reach the link; every other argument, codec,
            // resolution and keys among them, is ignored here.
            link = StreamLink.open(host, videoPort, "moon", sessionToken, new StreamLink.Receiver() {
                @Override
                public void onFrame(String label, byte[] payload) {
                    // The label is ignored, so every frame, whatever its label, goes to the
                    // control stream's handler.
                    ControlStreamer.getInstance().getMessageHandler().handleMessage(payload, 0);
                }

                @Override
                public void onClosed() {
                    log(4, "stream ended by the server");
                    a current = listener;
                    if (current != null) {
                        current.notifyDisconnected(0L);
                    }
                }
            });
            log(4, "stream connected to " + host + ":" + videoPort);
            return 0;
        } catch (IOException e) {
            log(6, "stream connection to " + host + ":" + videoPort + " failed: " + e.getMessage());
            return -1;
        }
    }

    private static void log(int level, String message) {
        com.limelight.lightstream.b current = logListener;
        if (current != null) {
            current.a(level, message);
        }
    }

    private static void send(byte[] packet) {
        StreamLink current = link;
        if (current == null) {
            return;
        }
        try {
            current.send("control", packet);
        } catch (IOException e) {
            // the link's reader reports the end
        }
    }

    public static int getReceiveBytes(int type) {
        StreamLink current = link;
        // The type is ignored: the count is the link's total received bytes, cut to int.
        return current == null ? 0 : (int) current.receivedBytes();
    }

    public static void setupBridge(a connectionListener) {
        listener = connectionListener;
    }

    public static void cleanupBridge() {
        listener = null;
    }

    public static void setLogListener(com.limelight.lightstream.b engineLogListener) {
        logListener = engineLogListener;
    }

    /** The stand-in draws and plays nothing, so the renderers are not used. */
    public static void setRenders(com.limelight.lightstream.av.video.a videoRenderer, b audioRenderer) {
    }

    public static void stopConnection() {
        StreamLink current = link;
        link = null;
        if (current != null) {
            current.close();
        }
    }

    public static void interruptConnection() {
        // This does the same as stopConnection.
        stopConnection();
    }

    public static void unInit() {
        stopConnection();
        listener = null;
    }

    public static void sendCommonData(byte[] data, int length) {
        // The length is ignored and the whole array is sent unwrapped.
        send(data);
    }

    public static void sendGameData(byte[] data) {
        send(ControlPacketBuilder.buildGameData(data));
    }

    public static void sendKeyboardInput(short keyCode, byte keyDirection, byte modifiers) {
        send(ControlPacketBuilder.buildKeyboardInput(keyCode, keyDirection, modifiers));
    }

    public static void sendMouseButton(byte action, byte button) {
        send(ControlPacketBuilder.buildMouseButton(action, button));
    }

    public static void sendMouseMove(short deltaX, short deltaY, byte xyType) {
        send(ControlPacketBuilder.buildMouseMove(deltaX, deltaY, xyType));
    }

    public static void sendMousePosition(byte touchType, byte pointerType, byte pointerIndex, byte eventFlags, short x, short y) {
        send(ControlPacketBuilder.buildMousePosition(touchType, pointerType, pointerIndex, eventFlags, x, y));
    }

    public static void sendMouseScroll(byte amount) {
        send(ControlPacketBuilder.buildMouseScroll(amount));
    }

    public static void sendMultiControllerInput(short controllerNumber, short activeGamepadMask, short buttonFlags,
                                                byte leftTrigger, byte rightTrigger, short leftStickX, short leftStickY,
                                                short rightStickX, short rightStickY) {
        send(ControlPacketBuilder.buildControllerInput(controllerNumber, activeGamepadMask, buttonFlags, leftTrigger,
                rightTrigger, leftStickX, leftStickY, rightStickX, rightStickY));
    }

    public static void sendTouchEvent(byte action, byte pointerId, byte touchDown, short x, short y) {
        send(ControlPacketBuilder.buildTouchEvent(action, pointerId, touchDown, x, y));
    }
}

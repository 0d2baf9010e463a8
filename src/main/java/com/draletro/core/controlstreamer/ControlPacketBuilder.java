package com.draletro.core.controlstreamer;

import android.view.MotionEvent;

import com.draletro.core.api.BitrateAdjustMode;
import com.draletro.core.datacenter.DataCenter3;
import com.draletro.play.binding.video.VideoBinding;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;

/**
 * Builds the packets the client sends on the control stream, in the layout PacketParserImpl reads:
 * type (u16 LE), payloadSize (u16 LE, counts the 4-byte packetType and the payload), packetType
 * (u32 LE), payload. Payload fields are little-endian unless noted. Where a packet type also comes
 * from the server (clipboard, location, IME mode, sensor, key event, game data, RTT echo, stat) the
 * client uses the same number and layout; the other numbers are this client's, all listed here.
 */
public class ControlPacketBuilder {
    // Header types.
    public static final short TYPE_INPUT = 0x0206;
    public static final short TYPE_QUALITY = 0x0210;
    public static final short TYPE_RTT = 0x0601;
    public static final short TYPE_IME = 0x0602;
    public static final short TYPE_CONTROL = 0x0801;

    // TYPE_INPUT packet types.
    public static final int INPUT_KEYBOARD = 10;
    public static final int INPUT_MOUSE_BUTTON = 11;
    public static final int INPUT_MOUSE_MOVE = 12;
    public static final int INPUT_MOUSE_POSITION = 13;
    public static final int INPUT_MOUSE_SCROLL = 14;
    public static final int INPUT_CONTROLLER = 15;
    public static final int INPUT_TOUCH = 16;
    public static final int INPUT_TOUCH_FLOAT = 17;
    public static final int INPUT_MULTI_TOUCH = 18;
    /** Game data: type word 49 written big-endian after a u32 LE length, as the parser reads it. */
    public static final int INPUT_GAME_DATA = 49;

    // TYPE_CONTROL packet types.
    public static final int CONTROL_KEY_EVENT = 40;
    public static final int CONTROL_CLIPBOARD = 50;
    public static final int CONTROL_LOCATION = 51;
    public static final int CONTROL_IME_MODE = 58;
    public static final int CONTROL_SENSOR = 64;
    public static final int CONTROL_BITRATE = 80;
    public static final int CONTROL_FRAME_RATE = 81;
    public static final int CONTROL_RESOLUTION = 82;
    public static final int CONTROL_STREAM_PARAMS = 83;
    public static final int CONTROL_BITRATE_ADJUST_MODE = 84;
    public static final int CONTROL_PROFILE = 85;
    public static final int CONTROL_CURSOR = 86;
    public static final int CONTROL_PASTE = 87;
    public static final int CONTROL_PAUSE_GAME = 88;
    /** Payload: one operation byte, RECORDING_START..RECORDING_RESUME. */
    public static final int CONTROL_RECORDING = 89;
    public static final int CONTROL_AUDIO = 90;
    public static final int CONTROL_VIDEO = 91;
    public static final int CONTROL_YUV = 92;
    public static final int CONTROL_INPUT_COVER = 93;
    public static final int CONTROL_ACTIVITY_EXTRA = 94;
    public static final int CONTROL_QUERY_INPUT_TYPE = 95;

    public static final byte RECORDING_START = 1;
    public static final byte RECORDING_STOP = 2;
    public static final byte RECORDING_PAUSE = 3;
    public static final byte RECORDING_RESUME = 4;

    // TYPE_IME packet types (the server answers IME_GET_VOLUME with its volume notice, type 12).
    public static final int IME_SET_VOLUME = 11;
    public static final int IME_GET_VOLUME = 12;
    public static final int IME_TEXT = 20;
    /** Payload: sequence u32 LE, then the text under AES/CBC with the session key (IV = sequence). */
    public static final int IME_ENCRYPTED_TEXT = 21;
    public static final int IME_DELETE = 22;
    public static final int IME_ENTER = 23;
    public static final int IME_DISMISS = 24;
    public static final int IME_KEYBOARD_HEIGHT = 25;

    /** TYPE_RTT: client time i64 LE; the server echoes the packet unchanged. */
    public static final int RTT_PROBE = 1;
    /** TYPE_QUALITY: the stat request, in the layout of the server's stat packet. */
    public static final int QUALITY_STAT = 54;

    /** Sequence of encrypted text packets in this session; reset() starts it again. */
    private static int textSequence;

    private static ByteBuffer packet(short type, int packetType, int payloadLength) {
        ByteBuffer buffer = ByteBuffer.allocate(8 + payloadLength).order(ByteOrder.LITTLE_ENDIAN);
        buffer.putShort(type);
        buffer.putShort((short) (4 + payloadLength));
        buffer.putInt(packetType);
        return buffer;
    }

    private static byte[] packet(short type, int packetType, byte[] payload) {
        return packet(type, packetType, payload.length).put(payload).array();
    }

    private static byte[] packet(short type, int packetType, byte value) {
        return packet(type, packetType, 1).put(value).array();
    }

    /** Clears the session's state when the SDK is torn down. */
    public static synchronized void reset() {
        textSequence = 0;
    }

    // Input.

    public static byte[] buildKeyboardPacket(short keyCode, byte keyDirection, byte modifiers) {
        return packet(TYPE_INPUT, INPUT_KEYBOARD, 4).putShort(keyCode).put(keyDirection).put(modifiers).array();
    }

    public static byte[] buildKeyboardInput(short keyCode, byte keyDirection, byte modifiers) {
        return buildKeyboardPacket(keyCode, keyDirection, modifiers);
    }

    public static byte[] buildMouseButtonPacket(byte action, byte button) {
        return packet(TYPE_INPUT, INPUT_MOUSE_BUTTON, 2).put(action).put(button).array();
    }

    public static byte[] buildMouseButton(byte action, byte button) {
        return buildMouseButtonPacket(action, button);
    }

    public static byte[] buildMouseMovePacket(short deltaX, short deltaY, byte xyType) {
        return packet(TYPE_INPUT, INPUT_MOUSE_MOVE, 5).putShort(deltaX).putShort(deltaY).put(xyType).array();
    }

    public static byte[] buildMouseMove(short deltaX, short deltaY, byte xyType) {
        return buildMouseMovePacket(deltaX, deltaY, xyType);
    }

    public static byte[] buildMousePositionPacket(byte touchType, byte pointerType, byte pointerIndex,
                                                  byte eventFlags, short x, short y) {
        return packet(TYPE_INPUT, INPUT_MOUSE_POSITION, 8).put(touchType).put(pointerType).put(pointerIndex)
                .put(eventFlags).putShort(x).putShort(y).array();
    }

    public static byte[] buildMousePosition(byte touchType, byte pointerType, byte pointerIndex,
                                            byte eventFlags, short x, short y) {
        return buildMousePositionPacket(touchType, pointerType, pointerIndex, eventFlags, x, y);
    }

    public static byte[] buildMouseScrollPacket(byte scrollAmount) {
        return packet(TYPE_INPUT, INPUT_MOUSE_SCROLL, scrollAmount);
    }

    public static byte[] buildMouseScroll(byte scrollAmount) {
        return buildMouseScrollPacket(scrollAmount);
    }

    public static byte[] buildControllerPacket(short controllerNumber, short activeGamepadMask, short buttonFlags,
                                               byte leftTrigger, byte rightTrigger, short leftStickX,
                                               short leftStickY, short rightStickX, short rightStickY) {
        return packet(TYPE_INPUT, INPUT_CONTROLLER, 16).putShort(controllerNumber).putShort(activeGamepadMask)
                .putShort(buttonFlags).put(leftTrigger).put(rightTrigger).putShort(leftStickX)
                .putShort(leftStickY).putShort(rightStickX).putShort(rightStickY).array();
    }

    public static byte[] buildControllerInput(short controllerNumber, short activeGamepadMask, short buttonFlags,
                                              byte leftTrigger, byte rightTrigger, short leftStickX,
                                              short leftStickY, short rightStickX, short rightStickY) {
        return buildControllerPacket(controllerNumber, activeGamepadMask, buttonFlags, leftTrigger, rightTrigger,
                leftStickX, leftStickY, rightStickX, rightStickY);
    }

    public static byte[] buildTouchPacket(byte action, byte pointerId, byte touchDown, short x, short y) {
        return packet(TYPE_INPUT, INPUT_TOUCH, 7).put(action).put(pointerId).put(touchDown).putShort(x).putShort(y).array();
    }

    public static byte[] buildTouchEvent(byte action, byte pointerId, byte touchDown, short x, short y) {
        return buildTouchPacket(action, pointerId, touchDown, x, y);
    }

    public static byte[] buildFloatTouchPacket(byte action, byte pointerId, byte touchDown, float x, float y) {
        return packet(TYPE_INPUT, INPUT_TOUCH_FLOAT, 11).put(action).put(pointerId).put(touchDown).putFloat(x).putFloat(y).array();
    }

    public static byte[] buildFloatTouchEvent(byte action, byte pointerId, byte touchDown, float x, float y) {
        return buildFloatTouchPacket(action, pointerId, touchDown, x, y);
    }

    /**
     * Touch from a MotionEvent: action, pointer type, the view's size (u16 each), the pointer count,
     * then id (u8), x and y (f32) per pointer. A single touch sends the given point; otherwise every
     * pointer of the event is sent.
     */
    public static byte[] buildTouchPacket(byte action, byte pointerType, MotionEvent event, int viewWidth,
                                          int viewHeight, boolean singleTouch, float x, float y, int pointerId) {
        int count = singleTouch ? 1 : event.getPointerCount();
        ByteBuffer buffer = packet(TYPE_INPUT, INPUT_MULTI_TOUCH, 7 + count * 9).put(action).put(pointerType)
                .putShort((short) viewWidth).putShort((short) viewHeight).put((byte) count);
        if (singleTouch) {
            buffer.put((byte) pointerId).putFloat(x).putFloat(y);
        } else {
            for (int i = 0; i < count; i++) {
                buffer.put((byte) event.getPointerId(i)).putFloat(event.getX(i)).putFloat(event.getY(i));
            }
        }
        return buffer.array();
    }

    /** Game data: where other packets hold their type, this one holds its length (4 + data), then type word 49. */
    public static byte[] buildGameData(byte[] data) {
        ByteBuffer buffer = packet(TYPE_INPUT, 4 + data.length, 4 + data.length);
        return buffer.order(ByteOrder.BIG_ENDIAN).putInt(INPUT_GAME_DATA).put(data).array();
    }

    public static byte[] buildDataPacket(byte[] data) {
        return buildGameData(data);
    }

    // Stream control.

    /** An Android key code (home, menu, back ...): key code u16 big-endian and an event byte, as the server's key packet. */
    public static byte[] buildKeyEventPacket(int keyCode) {
        ByteBuffer buffer = packet(TYPE_CONTROL, CONTROL_KEY_EVENT, 3);
        return buffer.order(ByteOrder.BIG_ENDIAN).putShort((short) keyCode).put((byte) 0).array();
    }

    public static byte[] buildAndroidEventCode(int eventCode) {
        return buildKeyEventPacket(eventCode);
    }

    public static byte[] buildClipboard(byte[] text) {
        return packet(TYPE_CONTROL, CONTROL_CLIPBOARD, text);
    }

    public static byte[] buildPaste(byte[] text) {
        return packet(TYPE_CONTROL, CONTROL_PASTE, text);
    }

    public static byte[] buildLocationPacket(float longitude, float latitude, float accuracy) {
        return packet(TYPE_CONTROL, CONTROL_LOCATION, 12).putFloat(longitude).putFloat(latitude).putFloat(accuracy).array();
    }

    /** 0: the input method runs on this device, 1: in the cloud (the values of the server's IME mode packet). */
    public static byte[] buildImeModePacket(byte imeMode) {
        return packet(TYPE_CONTROL, CONTROL_IME_MODE, imeMode);
    }

    public static byte[] buildImeStatus(byte imeMode) {
        return buildImeModePacket(imeMode);
    }

    public static byte[] buildSensorPacket(short dataType, byte sensorType, float x, float y, float z) {
        return packet(TYPE_CONTROL, CONTROL_SENSOR, 15).putShort(dataType).put(sensorType)
                .putFloat(x).putFloat(y).putFloat(z).array();
    }

    /** A bit-rate level, a PlayBitRate ordinal or a rate in kbps: the server tells them apart by size. */
    public static byte[] buildBitRate(int bitRate) {
        return packet(TYPE_CONTROL, CONTROL_BITRATE, 4).putInt(bitRate).array();
    }

    public static byte[] buildFrameRate(int fps) {
        return packet(TYPE_CONTROL, CONTROL_FRAME_RATE, 2).putShort((short) fps).array();
    }

    public static byte[] buildFpsPacket(int fps) {
        return buildFrameRate(fps);
    }

    public static byte[] buildResolution(int width, int height) {
        return packet(TYPE_CONTROL, CONTROL_RESOLUTION, 4).putShort((short) width).putShort((short) height).array();
    }

    public static byte[] buildResolutionPacket(int width, int height) {
        return buildResolution(width, height);
    }

    public static byte[] buildStreamParams(int width, int height, int bitRate, int fps) {
        return packet(TYPE_CONTROL, CONTROL_STREAM_PARAMS, 10).putShort((short) width).putShort((short) height)
                .putInt(bitRate).putShort((short) fps).array();
    }

    public static byte[] buildBitrateAdjustMode(BitrateAdjustMode bitrateAdjustMode) {
        return packet(TYPE_CONTROL, CONTROL_BITRATE_ADJUST_MODE, (byte) bitrateAdjustMode.ordinal());
    }

    public static byte[] buildProfilePacket(int profile) {
        return packet(TYPE_CONTROL, CONTROL_PROFILE, 4).putInt(profile).array();
    }

    /** 1 shows the cursor, 2 hides it. */
    public static byte[] buildCursor(int cursorState) {
        return packet(TYPE_CONTROL, CONTROL_CURSOR, (byte) cursorState);
    }

    /** 0 pauses the game, 1 resumes it. */
    public static byte[] buildPauseGame(int state) {
        return packet(TYPE_CONTROL, CONTROL_PAUSE_GAME, (byte) state);
    }

    public static byte[] buildStartRecording() {
        return packet(TYPE_CONTROL, CONTROL_RECORDING, RECORDING_START);
    }

    public static byte[] buildStopRecording() {
        return packet(TYPE_CONTROL, CONTROL_RECORDING, RECORDING_STOP);
    }

    public static byte[] buildPauseRecording() {
        return packet(TYPE_CONTROL, CONTROL_RECORDING, RECORDING_PAUSE);
    }

    public static byte[] buildResumeRecording() {
        return packet(TYPE_CONTROL, CONTROL_RECORDING, RECORDING_RESUME);
    }

    /** AAC frames (with ADTS headers) from the microphone: capture time i64, then the frames. */
    public static byte[] buildAudioPacket(byte[] aac, long timestamp) {
        return packet(TYPE_CONTROL, CONTROL_AUDIO, 8 + aac.length).putLong(timestamp).put(aac).array();
    }

    public static byte[] buildAudioAac(byte[] aac, long timestamp) {
        return buildAudioPacket(aac, timestamp);
    }

    /** One encoded camera frame: capture time, key-frame flag, frame index, size, codec, rotation, flags, frame. */
    public static byte[] buildVideoPacket(long timestamp, byte keyFrame, short frameIndex, short width, short height,
                                          byte codecType, short rotation, short flags, byte[] frame) {
        return packet(TYPE_CONTROL, CONTROL_VIDEO, 20 + frame.length).putLong(timestamp).put(keyFrame)
                .putShort(frameIndex).putShort(width).putShort(height).put(codecType).putShort(rotation)
                .putShort(flags).put(frame).array();
    }

    public static byte[] buildYuv(int y, int u, int v) {
        return packet(TYPE_CONTROL, CONTROL_YUV, 3).put((byte) y).put((byte) u).put((byte) v).array();
    }

    public static byte[] buildInputCover(byte[] iccid) {
        return packet(TYPE_CONTROL, CONTROL_INPUT_COVER, iccid);
    }

    public static byte[] buildActivityExtra(String extra) {
        return packet(TYPE_CONTROL, CONTROL_ACTIVITY_EXTRA, extra.getBytes(StandardCharsets.UTF_8));
    }

    public static byte[] buildQueryInputType() {
        return packet(TYPE_CONTROL, CONTROL_QUERY_INPUT_TYPE, 0).array();
    }

    /** First packet when the control channel opens: where the input method runs (the setting may predate the stream). */
    public static byte[] buildFirstPacket() {
        return buildImeModePacket((byte) (DataCenter3.getInstance().getControl().isEnableNativeIme() ? 0 : 1));
    }

    /** Second packet when the control channel opens: whether the cursor shows. */
    public static byte[] buildSecondPacket() {
        return buildCursor(DataCenter3.getInstance().getNetwork().isShowCursor() ? 1 : 2);
    }

    /** A packet the server handed over as hex text (spaces allowed); null when the text is not hex. */
    public static byte[] buildFromString(String hex) {
        String digits = hex.replaceAll("\\s", "");
        if (digits.length() % 2 != 0) {
            return null;
        }
        byte[] bytes = new byte[digits.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            int high = Character.digit(digits.charAt(2 * i), 16);
            int low = Character.digit(digits.charAt(2 * i + 1), 16);
            if (high < 0 || low < 0) {
                return null;
            }
            bytes[i] = (byte) (high << 4 | low);
        }
        return bytes;
    }

    // Text input and volume.

    public static byte[] buildInsertData(byte[] text) {
        return packet(TYPE_IME, IME_TEXT, text);
    }

    public static byte[] buildPlainTextPacket(byte[] text) {
        return buildInsertData(text);
    }

    /** Text under the session key (StreamData.aesKey); without a key the text goes as plain text. */
    public static synchronized byte[] buildEncryptedTextPacket(byte[] text) {
        SecretKey key = DataCenter3.getInstance().getStreamData().aesKey;
        if (key == null) {
            return buildInsertData(text);
        }
        int sequence = textSequence++;
        byte[] iv = new byte[16];
        ByteBuffer.wrap(iv).order(ByteOrder.LITTLE_ENDIAN).putInt(sequence);
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(iv));
            byte[] sealed = cipher.doFinal(text);
            return packet(TYPE_IME, IME_ENCRYPTED_TEXT, 4 + sealed.length).putInt(sequence).put(sealed).array();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static byte[] buildDeleteData(int count) {
        return packet(TYPE_IME, IME_DELETE, 2).putShort((short) count).array();
    }

    public static byte[] buildEnterData() {
        return packet(TYPE_IME, IME_ENTER, 0).array();
    }

    public static byte[] buildDismissData() {
        return packet(TYPE_IME, IME_DISMISS, 0).array();
    }

    public static byte[] buildKeyboardHeight(int height) {
        return packet(TYPE_IME, IME_KEYBOARD_HEIGHT, 2).putShort((short) height).array();
    }

    /** Volume 0..100. */
    public static byte[] buildVolume(int volume) {
        return packet(TYPE_IME, IME_SET_VOLUME, (byte) volume);
    }

    public static byte[] buildGetVolume() {
        return packet(TYPE_IME, IME_GET_VOLUME, 0).array();
    }

    // Round-trip time and quality stats.

    public static byte[] buildRttRequest(long clientTime) {
        return packet(TYPE_RTT, RTT_PROBE, 8).putLong(clientTime).array();
    }

    public static byte[] buildRttPacket(long clientTime) {
        return buildRttRequest(clientTime);
    }

    /** A ping on the video clock (the debug switch that turns pings on sends one at once). */
    public static byte[] build(VideoBinding videoBinding) {
        return buildRttRequest(VideoBinding.getCurrentTime());
    }

    /**
     * Stat request, laid out like the server's stat packet: ctrlNo as the version (u8), service as the
     * command (u16), msgNo as the sequence and instNo as the start time (i64), type as the value width
     * (u8), dataSize as the value count (i16); all big-endian, as the parser reads the reply.
     */
    public static byte[] build(StreamerPacket request) {
        ByteBuffer buffer = packet(TYPE_QUALITY, QUALITY_STAT, 22).order(ByteOrder.BIG_ENDIAN);
        return buffer.put((byte) request.ctrlNo).putShort((short) request.service).putLong(request.msgNo)
                .putLong(request.instNo).put((byte) request.type).putShort((short) request.dataSize).array();
    }
}

/*
 * Part of the stand-in cloud-game server (not the app's code): reads the control-stream packets the
 * client sends and writes the ones the server sends.
 *
 * Wire format: type u16 LE, payload size u16 LE (the 4-byte packet type plus the payload), packet
 * type u32 LE, payload; payload fields little-endian unless marked BE.
 *   0x0206 input   10 key {keyCode u16, direction u8, modifiers u8}  11 mouseButton {action, button}
 *                  12 mouseMove {dx i16, dy i16, xyType u8}  13 mousePosition {touchType, pointerType,
 *                  pointerIndex, eventFlags u8, x i16, y i16}  14 mouseScroll {amount i8}
 *                  15 controller {controller, activeMask, buttonFlags u16, leftTrigger, rightTrigger u8,
 *                  leftStickX, leftStickY, rightStickX, rightStickY i16}  16 touch {action, pointerId,
 *                  touchDown u8, x i16, y i16}  17 touchFloat {same with x, y f32}
 *                  18 multiTouch {action, pointerType u8, viewWidth, viewHeight u16, count u8,
 *                  count x {id u8, x f32, y f32}}  31 vibration (to the client) {controller, low, high u16}
 *                  game data: the packet-type slot holds the length (4 + n), then 49 as u32 BE, n bytes
 *   0x0801 control 32 showInput (to the client) {version u16, text}  33 readyRender  34 endStream
 *                  35 readyRender2  36 dismissInput  37 tvMouseMode {u8}  38 rotate {u8}
 *                  40 keyEvent {keyCode u16 BE, event u8}  46 codec {1 H.264, 2 H.265}
 *                  49 sceneMode {mode u8, index u8}  50 clipboard {UTF-8}  51 location {longitude,
 *                  latitude, accuracy f32}; to the client: gps request {count u8, count x {4: location}}
 *                  52 (to the client) mic/camera request {mic u8, videoState u8 (0 off, 1 front, 2 back),
 *                  width, height, bitrate u16, fps u8}  53 (to the client) remote task {mode u8, name UTF-8}
 *                  54 (to the client) upload request  58 imeMode {0 device, 1 cloud}  62 (to the client) vqInfo
 *                  {level u8, height u16 BE, fps u16 BE, bitrate i32 BE}  64 sensor {dataType u16,
 *                  sensorType u8, x, y, z f32}; to the client: {sensorType u8, state u8 (2 on, 3 off), rate u16 BE}  80 bitrate {i32}  81 frameRate {u16}  82 resolution
 *                  {width, height u16}  83 streamParams {width, height u16, bitrate i32, fps u16}
 *                  84 bitrateAdjustMode {u8}  85 profile {i32}  86 cursor {1 show, 2 hide}
 *                  87 paste {UTF-8}  88 pauseGame {0 pause, 1 resume}  89 recording {1 start, 2 stop,
 *                  3 pause, 4 resume}  90 audio {time i64, AAC}  91 video {time i64, keyFrame u8,
 *                  index, width, height u16, codec u8, rotation, flags u16, frame}  92 yuv {y, u, v u8}
 *                  93 inputCover {UTF-8}  94 activityExtra {UTF-8}  95 queryInputType
 *   0x0602 ime     10 imeLanguage (to the client)  11 setVolume {u8}  12 getVolume; to the client:
 *                  volume {5 bytes, volume u8}  20 text {UTF-8}  21 encryptedText {sequence u32,
 *                  AES/CBC/PKCS5 under the session key, IV = sequence LE then zeros}  22 delete {u16}
 *                  23 enter  24 dismiss  25 keyboardHeight {u16}
 *   0x0601 rtt     1 rtt {client time i64}; the server sends the packet back unchanged
 *   0x0210 quality 54 stat {version u8, cmd u16 BE, seq i64 BE, time i64 BE, valueWidth u8,
 *                  valueCount i16 BE, values BE}; the client's request has no values
 */
package stubs.server.cloud;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class ControlPackets {
    public static final int INPUT = 0x0206;
    public static final int QUALITY = 0x0210;
    public static final int RTT = 0x0601;
    public static final int IME = 0x0602;
    public static final int CONTROL = 0x0801;

    private ControlPackets() {
    }

    /** One packet: its header, its kind and its fields in wire order. */
    public static final class Packet {
        public final int type;
        public final int packetType;
        public String kind = "unknown";
        public final Map<String, Object> fields = new LinkedHashMap<>();

        Packet(int type, int packetType) {
            this.type = type;
            this.packetType = packetType;
        }

        public Object get(String field) {
            return fields.get(field);
        }

        @Override
        public String toString() {
            StringBuilder text = new StringBuilder(kind).append(' ').append('{');
            for (Map.Entry<String, Object> field : fields.entrySet()) {
                if (text.charAt(text.length() - 1) != '{') text.append(", ");
                Object value = field.getValue();
                text.append(field.getKey()).append('=').append(value instanceof byte[] ? hex((byte[]) value) : value);
            }
            return text.append('}').toString();
        }
    }

    /** Decodes one packet; a payload size that does not match the bytes is an error. */
    public static Packet decode(byte[] bytes) {
        ByteBuffer in = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
        int type = in.getShort() & 0xffff;
        int size = in.getShort() & 0xffff;
        int packetType = in.getInt();
        if (size != bytes.length - 4) {
            throw new IllegalArgumentException("payload size " + size + " in a packet of " + bytes.length + " bytes");
        }
        Packet p = new Packet(type, packetType);
        if (type == INPUT && packetType == size - 4 && size >= 8 && in.duplicate().order(ByteOrder.BIG_ENDIAN).getInt() == 49) {
            in.getInt();
            return with(p, "gameData", "data", rest(in));
        }
        switch (type << 8 | packetType) {
            case INPUT << 8 | 10:
                return with(p, "key", "keyCode", u16(in), "direction", u8(in), "modifiers", u8(in));
            case INPUT << 8 | 11:
                return with(p, "mouseButton", "action", u8(in), "button", u8(in));
            case INPUT << 8 | 12:
                return with(p, "mouseMove", "dx", (int) in.getShort(), "dy", (int) in.getShort(), "xyType", u8(in));
            case INPUT << 8 | 13:
                return with(p, "mousePosition", "touchType", u8(in), "pointerType", u8(in), "pointerIndex", u8(in),
                        "eventFlags", u8(in), "x", (int) in.getShort(), "y", (int) in.getShort());
            case INPUT << 8 | 14:
                return with(p, "mouseScroll", "amount", (int) in.get());
            case INPUT << 8 | 15:
                return with(p, "controller", "controller", u16(in), "activeMask", u16(in), "buttonFlags", u16(in),
                        "leftTrigger", u8(in), "rightTrigger", u8(in), "leftStickX", (int) in.getShort(),
                        "leftStickY", (int) in.getShort(), "rightStickX", (int) in.getShort(), "rightStickY", (int) in.getShort());
            case INPUT << 8 | 16:
                return with(p, "touch", "action", u8(in), "pointerId", u8(in), "touchDown", u8(in),
                        "x", (int) in.getShort(), "y", (int) in.getShort());
            case INPUT << 8 | 17:
                return with(p, "touchFloat", "action", u8(in), "pointerId", u8(in), "touchDown", u8(in),
                        "x", in.getFloat(), "y", in.getFloat());
            case INPUT << 8 | 18: {
                with(p, "multiTouch", "action", u8(in), "pointerType", u8(in), "viewWidth", u16(in), "viewHeight", u16(in));
                List<String> pointers = new ArrayList<>();
                for (int i = u8(in); i > 0; i--) pointers.add(u8(in) + "@" + in.getFloat() + "," + in.getFloat());
                return with(p, "multiTouch", "pointers", pointers);
            }
            case CONTROL << 8 | 40:
                return with(p, "keyEvent", "keyCode", in.order(ByteOrder.BIG_ENDIAN).getShort() & 0xffff, "event", u8(in));
            case CONTROL << 8 | 50:
                return with(p, "clipboard", "text", text(in));
            case CONTROL << 8 | 51:
                return with(p, "location", "longitude", in.getFloat(), "latitude", in.getFloat(), "accuracy", in.getFloat());
            case CONTROL << 8 | 58:
                return with(p, "imeMode", "mode", u8(in));
            case CONTROL << 8 | 64:
                return with(p, "sensor", "dataType", u16(in), "sensorType", u8(in), "x", in.getFloat(), "y", in.getFloat(), "z", in.getFloat());
            case CONTROL << 8 | 80:
                return with(p, "bitrate", "bitrate", in.getInt());
            case CONTROL << 8 | 81:
                return with(p, "frameRate", "fps", u16(in));
            case CONTROL << 8 | 82:
                return with(p, "resolution", "width", u16(in), "height", u16(in));
            case CONTROL << 8 | 83:
                return with(p, "streamParams", "width", u16(in), "height", u16(in), "bitrate", in.getInt(), "fps", u16(in));
            case CONTROL << 8 | 84:
                return with(p, "bitrateAdjustMode", "mode", u8(in));
            case CONTROL << 8 | 85:
                return with(p, "profile", "profile", in.getInt());
            case CONTROL << 8 | 86:
                return with(p, "cursor", "show", u8(in) == 1);
            case CONTROL << 8 | 87:
                return with(p, "paste", "text", text(in));
            case CONTROL << 8 | 88:
                return with(p, u8(in) == 0 ? "pauseGame" : "resumeGame");
            case CONTROL << 8 | 89:
                return with(p, "recording", "action", new String[]{"?", "start", "stop", "pause", "resume"}[u8(in) % 5]);
            case CONTROL << 8 | 90:
                return with(p, "audio", "time", in.getLong(), "aac", rest(in));
            case CONTROL << 8 | 91:
                return with(p, "video", "time", in.getLong(), "keyFrame", u8(in) == 1, "index", u16(in), "width", u16(in),
                        "height", u16(in), "codec", u8(in), "rotation", u16(in), "flags", u16(in), "frame", rest(in));
            case CONTROL << 8 | 92:
                return with(p, "yuv", "y", u8(in), "u", u8(in), "v", u8(in));
            case CONTROL << 8 | 93:
                return with(p, "inputCover", "text", text(in));
            case CONTROL << 8 | 94:
                return with(p, "activityExtra", "text", text(in));
            case CONTROL << 8 | 95:
                return with(p, "queryInputType");
            case IME << 8 | 11:
                return with(p, "setVolume", "volume", u8(in));
            case IME << 8 | 12:
                return with(p, "getVolume");
            case IME << 8 | 20:
                return with(p, "text", "text", text(in));
            case IME << 8 | 21:
                return with(p, "encryptedText", "sequence", in.getInt(), "cipher", rest(in));
            case IME << 8 | 22:
                return with(p, "delete", "count", u16(in));
            case IME << 8 | 23:
                return with(p, "enter");
            case IME << 8 | 24:
                return with(p, "dismiss");
            case IME << 8 | 25:
                return with(p, "keyboardHeight", "height", u16(in));
            case RTT << 8 | 1:
                return with(p, "rtt", "clientTime", in.getLong());
            case QUALITY << 8 | 54: {
                in.order(ByteOrder.BIG_ENDIAN);
                with(p, "stat", "version", u8(in), "cmd", u16(in), "seq", in.getLong(), "time", in.getLong(),
                        "valueWidth", u8(in), "valueCount", (int) in.getShort());
                return in.hasRemaining() ? with(p, "stat", "values", rest(in)) : p;
            }
            default:
                return with(p, "unknown", "payload", rest(in));
        }
    }

    // Packets the server sends to the client.

    public static byte[] rotate(int rotation) {
        return packet(CONTROL, 38, (byte) rotation);
    }

    public static byte[] tvMouseMode(boolean on) {
        return packet(CONTROL, 37, (byte) (on ? 1 : 0));
    }

    public static byte[] readyRender() {
        return packet(CONTROL, 33);
    }

    public static byte[] endStream() {
        return packet(CONTROL, 34);
    }

    /** 1 H.264, 2 H.265. */
    public static byte[] codecChange(int codec) {
        return packet(CONTROL, 46, (byte) codec);
    }

    public static byte[] sceneMode(int mode, int index) {
        return packet(CONTROL, 49, (byte) mode, (byte) index);
    }

    /** A remote file task (2 download image, 5 video, 6 file) for the named file of the cloud game. */
    public static byte[] remoteTask(int mode, String fileName) {
        byte[] utf8 = fileName.getBytes(StandardCharsets.UTF_8);
        return buffer(CONTROL, 53, 1 + utf8.length).put((byte) mode).put(utf8).array();
    }

    /** The cloud game asks for a picture from the device (upload task). */
    public static byte[] uploadRequest() {
        return packet(CONTROL, 54);
    }

    /** The microphone on or off (camera untouched). */
    public static byte[] micRequest(boolean on) {
        return packet(CONTROL, 52, (byte) (on ? 1 : 0));
    }

    /** The camera (facing 1 front, 2 back) at a size, bitrate and frame rate, the microphone off; facing 0 stops it. */
    public static byte[] cameraRequest(int facing, int width, int height, int bitrate, int fps) {
        if (facing == 0) return packet(CONTROL, 52, (byte) 0, (byte) 0);
        return buffer(CONTROL, 52, 9).put((byte) 0).put((byte) facing).putShort((short) width).putShort((short) height)
                .putShort((short) bitrate).put((byte) fps).array();
    }

    /** A device sensor (1 accelerometer, 2 gyroscope, other: magnetic field) on (state 2, rate BE) or off (state 3). */
    public static byte[] sensorRequest(int sensorType, int state, int rate) {
        return packet(CONTROL, 64, (byte) sensorType, (byte) state, (byte) (rate >> 8), (byte) rate);
    }

    /** The cloud game asks for the device's location (one entry, 4: location). */
    public static byte[] gpsRequest() {
        return packet(CONTROL, 51, (byte) 1, (byte) 4);
    }

    /** The cloud game's input box opens, with its current text. */
    public static byte[] imeShow(String text) {
        byte[] utf8 = text.getBytes(StandardCharsets.UTF_8);
        return buffer(CONTROL, 32, 2 + utf8.length).putShort((short) 1).put(utf8).array();
    }

    /** The video quality the server now sends: its level, height, frame rate and bitrate. */
    public static byte[] vqInfo(int level, int height, int fps, int bitrate) {
        return buffer(CONTROL, 62, 9).order(ByteOrder.BIG_ENDIAN).put((byte) level).putShort((short) height)
                .putShort((short) fps).putInt(bitrate).array();
    }

    public static byte[] imeDismiss() {
        return packet(CONTROL, 36);
    }

    public static byte[] clipboard(String text) {
        return packet(CONTROL, 50, text.getBytes(StandardCharsets.UTF_8));
    }

    public static byte[] vibration(int controller, int low, int high) {
        return buffer(INPUT, 31, 6).putShort((short) controller).putShort((short) low).putShort((short) high).array();
    }

    /** The game's volume, 0..100, after five bytes the client skips. */
    public static byte[] volume(int volume) {
        return buffer(IME, 12, 6).put(new byte[5]).put((byte) volume).array();
    }

    /** A client's RTT probe goes back as it came. */
    public static byte[] rttEcho(byte[] probe) {
        return probe.clone();
    }

    /** Quality stat with 4-byte values (cmd 1 render fps, 2 send fps, 3 send bitrate, 4 stat). */
    public static byte[] qualityStat(int cmd, long seq, long time, int... values) {
        ByteBuffer out = buffer(QUALITY, 54, 22 + 4 * values.length).order(ByteOrder.BIG_ENDIAN);
        out.put((byte) 1).putShort((short) cmd).putLong(seq).putLong(time).put((byte) 4).putShort((short) values.length);
        for (int value : values) out.putInt(value);
        return out.array();
    }

    public static byte[] gameData(byte[] data) {
        ByteBuffer out = buffer(INPUT, 4 + data.length, 4 + data.length);
        return out.order(ByteOrder.BIG_ENDIAN).putInt(49).put(data).array();
    }

    private static ByteBuffer buffer(int type, int packetType, int payloadLength) {
        return ByteBuffer.allocate(8 + payloadLength).order(ByteOrder.LITTLE_ENDIAN)
                .putShort((short) type).putShort((short) (4 + payloadLength)).putInt(packetType);
    }

    private static byte[] packet(int type, int packetType, byte... payload) {
        return buffer(type, packetType, payload.length).put(payload).array();
    }

    private static Packet with(Packet p, String kind, Object... fields) {
        p.kind = kind;
        for (int i = 0; i < fields.length; i += 2) p.fields.put((String) fields[i], fields[i + 1]);
        return p;
    }

    private static int u8(ByteBuffer in) {
        return in.get() & 0xff;
    }

    private static int u16(ByteBuffer in) {
        return in.getShort() & 0xffff;
    }

    private static byte[] rest(ByteBuffer in) {
        byte[] bytes = new byte[in.remaining()];
        in.get(bytes);
        return bytes;
    }

    private static String text(ByteBuffer in) {
        return new String(rest(in), StandardCharsets.UTF_8);
    }

    static String hex(byte[] bytes) {
        StringBuilder text = new StringBuilder();
        for (byte b : bytes) text.append(String.format("%02x", b));
        return text.toString();
    }
}

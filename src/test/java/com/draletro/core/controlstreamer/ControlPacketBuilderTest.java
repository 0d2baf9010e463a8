/*
 * Checks every packet ControlPacketBuilder makes by reading it back twice. read() first checks the
 * little-endian size field in the header against the packet length, then renders the packet
 * through the ControlPackets decoder, so each assertion ties the wire layout to field names and
 * values. The single test then covers settings that shape the startup packets, hex-string parsing,
 * game data passed through the ControlStreamer's message handler to the app listener, and AES-CBC
 * encrypted text whose per-packet sequence ControlPacketBuilder.reset() rewinds. The settings, the
 * listener and the key go through the DataCenter3 and SDKManager singletons.
 */
package com.draletro.core.controlstreamer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.draletro.core.SDKManager;
import com.draletro.core.api.BitrateAdjustMode;
import com.draletro.core.datacenter.DataCenter3;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.spec.IvParameterSpec;

import stubs.server.cloud.ControlPackets;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ControlPacketBuilderTest {

    /** The header as PacketParserImpl reads it (the payload size counts the packet type), then the server's reading. */
    private static String read(byte[] packet) {
        // The unsigned short at bytes 2 and 3 must equal the length minus the 4 header bytes; for
        // the 9-byte packet parsed from hex below, bytes 05 00 read as 5, and 9 - 4 = 5. The &
        // 0xffff keeps sizes above 32767 positive.
        assertEquals(packet.length - 4, ByteBuffer.wrap(packet).order(ByteOrder.LITTLE_ENDIAN).getShort(2) & 0xffff);
        return ControlPackets.decode(packet).toString();
    }

    private static byte[] utf8(String text) {
        // UTF-8, so the multi-byte Chinese text reaches the builders as the same bytes the decoder
        // turns back into a string.
        return text.getBytes(StandardCharsets.UTF_8);
    }

    /** Every packet kind the client sends, in the parser's layout, read back by the stand-in server. */
    @Test
    public void everyPacketKindReadsBack() throws Exception {
        assertEquals("key {keyCode=19, direction=3, modifiers=0}", read(ControlPacketBuilder.buildKeyboardPacket((short) 19, (byte) 3, (byte) 0)));
        assertEquals("mouseButton {action=7, button=1}", read(ControlPacketBuilder.buildMouseButtonPacket((byte) 7, (byte) 1)));
        assertEquals("mouseMove {dx=-5, dy=6, xyType=0}", read(ControlPacketBuilder.buildMouseMovePacket((short) -5, (short) 6, (byte) 0)));
        assertEquals("mousePosition {touchType=1, pointerType=2, pointerIndex=8, eventFlags=9, x=640, y=-360}",
                read(ControlPacketBuilder.buildMousePositionPacket((byte) 1, (byte) 2, (byte) 8, (byte) 9, (short) 640, (short) -360)));
        assertEquals("mouseScroll {amount=-3}", read(ControlPacketBuilder.buildMouseScrollPacket((byte) -3)));
        // A signed byte can come back unsigned: (byte) -1 reads as leftTrigger 255. The stick
        // shorts keep their sign across the full range -32768 to 32767, and (short) 0x1000 reads
        // as buttonFlags 4096.
        assertEquals("controller {controller=0, activeMask=1, buttonFlags=4096, leftTrigger=255, rightTrigger=0, leftStickX=-32768, "
                        + "leftStickY=32767, rightStickX=1, rightStickY=-1}",
                read(ControlPacketBuilder.buildControllerPacket((short) 0, (short) 1, (short) 0x1000, (byte) -1, (byte) 0,
                        (short) -32768, (short) 32767, (short) 1, (short) -1)));
        assertEquals("touch {action=8, pointerId=0, touchDown=1, x=100, y=200}", read(ControlPacketBuilder.buildTouchPacket((byte) 8, (byte) 0, (byte) 1, (short) 100, (short) 200)));
        assertEquals("touchFloat {action=9, pointerId=1, touchDown=0, x=1.5, y=2.25}", read(ControlPacketBuilder.buildFloatTouchPacket((byte) 9, (byte) 1, (byte) 0, 1.5f, 2.25f)));
        // One pointer at (10, 20) with ACTION_MOVE. The multi-touch packet lists it as pointer 0
        // at those raw coordinates, next to the 1920x1080 view size passed in.
        MotionEvent move = MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10f, 20f, 0);
        assertEquals("multiTouch {action=10, pointerType=9, viewWidth=1920, viewHeight=1080, pointers=[0@10.0,20.0]}",
                read(ControlPacketBuilder.buildTouchPacket((byte) 10, (byte) 9, move, 1920, 1080, false, 0f, 0f, 0)));
        // KEYCODE_HOME is key code 3 in Android's KeyEvent constants.
        assertEquals("keyEvent {keyCode=3, event=0}", read(ControlPacketBuilder.buildKeyEventPacket(KeyEvent.KEYCODE_HOME)));
        assertEquals("clipboard {text=复制}", read(ControlPacketBuilder.buildClipboard(utf8("复制"))));
        assertEquals("paste {text=粘贴}", read(ControlPacketBuilder.buildPaste(utf8("粘贴"))));
        assertEquals("location {longitude=116.5, latitude=39.75, accuracy=10.0}", read(ControlPacketBuilder.buildLocationPacket(116.5f, 39.75f, 10f)));
        assertEquals("imeMode {mode=1}", read(ControlPacketBuilder.buildImeModePacket((byte) 1)));
        assertEquals("sensor {dataType=16, sensorType=4, x=0.5, y=-1.0, z=2.0}", read(ControlPacketBuilder.buildSensorPacket((short) 16, (byte) 4, 0.5f, -1f, 2f)));
        assertEquals("bitrate {bitrate=8000}", read(ControlPacketBuilder.buildBitRate(8000)));
        assertEquals("frameRate {fps=60}", read(ControlPacketBuilder.buildFrameRate(60)));
        assertEquals("resolution {width=1920, height=1080}", read(ControlPacketBuilder.buildResolution(1920, 1080)));
        assertEquals("streamParams {width=1280, height=720, bitrate=2, fps=30}", read(ControlPacketBuilder.buildStreamParams(1280, 720, 2, 30)));
        assertEquals("bitrateAdjustMode {mode=0}", read(ControlPacketBuilder.buildBitrateAdjustMode(BitrateAdjustMode.FLUENCY_FIRST)));
        assertEquals("profile {profile=258}", read(ControlPacketBuilder.buildProfilePacket(258)));
        // Numeric arguments choose the reading: buildCursor(2) reads as show=false, and
        // buildPauseGame gives pauseGame for 0 and resumeGame for 1.
        assertEquals("cursor {show=false}", read(ControlPacketBuilder.buildCursor(2)));
        assertEquals("pauseGame {}", read(ControlPacketBuilder.buildPauseGame(0)));
        assertEquals("resumeGame {}", read(ControlPacketBuilder.buildPauseGame(1)));
        assertEquals("recording {action=start}", read(ControlPacketBuilder.buildStartRecording()));
        assertEquals("recording {action=stop}", read(ControlPacketBuilder.buildStopRecording()));
        assertEquals("recording {action=pause}", read(ControlPacketBuilder.buildPauseRecording()));
        assertEquals("recording {action=resume}", read(ControlPacketBuilder.buildResumeRecording()));
        // Binary payloads print as hex. The two audio bytes 0xff 0xf1 read as fff1, and the video
        // frame 0 0 0 1 reads as 00000001.
        assertEquals("audio {time=1234, aac=fff1}", read(ControlPacketBuilder.buildAudioPacket(new byte[]{(byte) 0xff, (byte) 0xf1}, 1234L)));
        assertEquals("video {time=99, keyFrame=true, index=7, width=640, height=480, codec=0, rotation=90, flags=0, frame=00000001}",
                read(ControlPacketBuilder.buildVideoPacket(99L, (byte) 1, (short) 7, (short) 640, (short) 480, (byte) 0, (short) 90, (short) 0, new byte[]{0, 0, 0, 1})));
        assertEquals("yuv {y=0, u=100, v=200}", read(ControlPacketBuilder.buildYuv(0, 100, 200)));
        assertEquals("inputCover {text=8986}", read(ControlPacketBuilder.buildInputCover(utf8("8986"))));
        assertEquals("activityExtra {text=extra}", read(ControlPacketBuilder.buildActivityExtra("extra")));
        assertEquals("queryInputType {}", read(ControlPacketBuilder.buildQueryInputType()));
        assertEquals("setVolume {volume=42}", read(ControlPacketBuilder.buildVolume(42)));
        assertEquals("getVolume {}", read(ControlPacketBuilder.buildGetVolume()));
        assertEquals("text {text=你好}", read(ControlPacketBuilder.buildInsertData(utf8("你好"))));
        assertEquals("delete {count=3}", read(ControlPacketBuilder.buildDeleteData(3)));
        assertEquals("enter {}", read(ControlPacketBuilder.buildEnterData()));
        assertEquals("dismiss {}", read(ControlPacketBuilder.buildDismissData()));
        assertEquals("keyboardHeight {height=540}", read(ControlPacketBuilder.buildKeyboardHeight(540)));
        assertEquals("rtt {clientTime=123456789}", read(ControlPacketBuilder.buildRttRequest(123456789L)));
        // A raw StreamerPacket's fields come back under the stat reading's names: ctrlNo as
        // version, service as cmd, msgNo as seq, instNo as time and type as valueWidth. No values
        // are set, so valueCount is 0.
        StreamerPacket request = new StreamerPacket();
        request.ctrlNo = 1;
        request.service = 4;
        request.msgNo = 5;
        request.instNo = 8000;
        request.type = 2;
        assertEquals("stat {version=1, cmd=4, seq=5, time=8000, valueWidth=2, valueCount=0}", read(ControlPacketBuilder.build(request)));

        // Startup packets carry settings made before the stream: the input method's place and the cursor.
        DataCenter3.getInstance().getControl().setEnableNativeIme(true);
        // Both settings are made before the startup packets are built, and the next two assertions
        // show that the builders reflect them.
        DataCenter3.getInstance().getNetwork().setShowCursor(true);
        // With the native IME enabled, the first startup packet carries mode 0, unlike the
        // explicit mode 1 built above; the second startup packet turns the cursor on.
        assertEquals("imeMode {mode=0}", read(ControlPacketBuilder.buildFirstPacket()));
        assertEquals("cursor {show=true}", read(ControlPacketBuilder.buildSecondPacket()));
        byte[] rotate = {0x01, 0x08, 0x05, 0x00, 38, 0, 0, 0, 90};
        // Each space-separated pair is read as one hex byte, so 26 becomes 38 and 5a becomes 90.
        // The bytes are returned as given, with no header added.
        assertArrayEquals(rotate, ControlPacketBuilder.buildFromString("01 08 05 00 26 00 00 00 5a"));
        // A pair that is not hex, here 0g, makes the whole parse return null rather than a partial
        // packet.
        assertNull(ControlPacketBuilder.buildFromString("01 0g"));

        // Game data has its own layout: the parser hands the bytes to the app's game-data listener.
        AtomicReference<byte[]> gameData = new AtomicReference<>();
        SDKManager.getInstance().setGameDataListener(gameData::set);
        byte[] game = ControlPacketBuilder.buildGameData(utf8("hi"));
        // The game-data layout still passes the size check in read(), and data=6869 is the two
        // UTF-8 bytes of hi printed in hex.
        assertEquals("gameData {data=6869}", read(game));
        ControlStreamer.getInstance().getMessageHandler().handleMessage(game, 0);
        // Idling the main looper runs any delivery posted to it, so the listener has been called
        // before its bytes are compared.
        shadowOf(Looper.getMainLooper()).idle();
        assertArrayEquals(utf8("hi"), gameData.get());

        // Encrypted text: the session key opens it, each packet has its own sequence, and reset() starts it over.
        DataCenter3.getInstance().getStreamData().aesKey = KeyGenerator.getInstance("AES").generateKey();
        // reset() before the first packet gives that packet sequence 0, so the second packet built
        // here has sequence 1.
        ControlPacketBuilder.reset();
        ControlPacketBuilder.buildEncryptedTextPacket(utf8("a"));
        ControlPackets.Packet second = ControlPackets.decode(ControlPacketBuilder.buildEncryptedTextPacket(utf8("密码")));
        assertEquals("encryptedText", second.kind);
        assertEquals(1, second.get("sequence"));
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // The decrypt uses a 16-byte IV whose first byte is 1, the same number as the second
        // packet's sequence, together with the session key.
        cipher.init(Cipher.DECRYPT_MODE, DataCenter3.getInstance().getStreamData().aesKey, new IvParameterSpec(new byte[]{1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0}));
        assertEquals("密码", new String(cipher.doFinal((byte[]) second.get("cipher")), StandardCharsets.UTF_8));
        // Resetting in mid-session rewinds the counter rather than letting it go on to 2.
        ControlPacketBuilder.reset();
        assertEquals(0, ControlPackets.decode(ControlPacketBuilder.buildEncryptedTextPacket(utf8("a"))).get("sequence"));
    }
}

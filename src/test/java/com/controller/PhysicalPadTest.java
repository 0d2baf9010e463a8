package com.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.hardware.input.InputManager;
import android.os.Vibrator;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.draletro.core.SDKManager;
import com.draletro.core.controlstreamer.PacketParserImpl;
import com.draletro.core.datacenter.DataCenter3;
import com.draletro.core.datacenter.entity.GamePadAllEntity;
import com.draletro.core.network.NetworkManager;
import com.draletro.core.network.api.NetworkDefine;
import com.draletro.core.network.logic.AccLogic;
import com.draletro.play.api.OnControlVPadCallBack;
import com.draletro.play.api.PlayMode;
import com.draletro.play.binding.input.InputControllerManager;
import com.draletro.play.binding.video.LPViewManager;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.mockwebserver.MockWebServer;

import stubs.server.CloudGameServer;

/** Remote and physical pad keys, the server's vibration, and virtual pads over the access server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "w1334dp-h750dp-land-mdpi")
public class PhysicalPadTest {
    private MockWebServer server;
    private PadHost host;
    private List<String> sent;

    @Before
    public void start() throws Exception {
        server = new MockWebServer();
        server.start();
        host = new PadHost(server, PadHost.list(0, PadHost.key(1, 100, "4096", "A", 600, 20, 40)));
        assertTrue(PadHost.idleUntil(() -> host.shown().size() == 1, 5000));
        // the stream's surface came up: the SDK sets up its input handling
        LPViewManager.getInstance().initInputSettings();
        sent = PadHost.recordSender();
    }

    @After
    public void stop() throws Exception {
        PadHost.release();
        server.shutdown();
    }

    /**
     * The remote's D-pad goes out as the pad's D-pad, or as the key the game's key map gives it; the
     * app's key remapping turns the remote's centre key into A.
     */
    @Test
    public void remoteKeysArriveAsTheirMappedKeys() throws Exception {
        press(KeyEvent.KEYCODE_DPAD_UP);
        assertEquals("[state vpad0 1, state vpad0 0]", sent.toString());

        sent.clear();
        SDKManager.getInstance().setKeyEventRemapping("{\"23\":96}");
        press(KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals("[state vpad0 1000, state vpad0 0]", sent.toString());

        sent.clear();
        DataCenter3.getInstance().getSession().setGamePadAllEntity(new Gson().fromJson(
                "{\"key_map\":[{\"input_type\":0,\"map_list\":[{\"key_type\":0,\"input_cmd\":[19],\"output_cmd\":[{\"cmd\":[38]}]}]}]}",
                GamePadAllEntity.class));
        press(KeyEvent.KEYCODE_DPAD_UP);
        assertEquals("[key 38 down, key 38 up]", sent.toString());
    }

    /**
     * A strong rumble from the server vibrates the device; a vPad is allocated, freed and recycled
     * over the stand-in access server, and the pad shows while control is held.
     */
    @Test
    public void serverRumbleAndVPadsOverTheAccessServer() throws Exception {
        SDKManager.getInstance().setVibrate(true);
        ByteBuffer rumble = ByteBuffer.allocate(14).order(ByteOrder.LITTLE_ENDIAN);
        rumble.putShort((short) 518).putShort((short) 10).putInt(31).putShort((short) 0).putShort((short) 200).putShort((short) 0);
        new PacketParserImpl().parsePacket(rumble.array(), 14);
        Vibrator vibrator = (Vibrator) RuntimeEnvironment.getApplication().getSystemService(Context.VIBRATOR_SERVICE);
        assertEquals(500, shadowOf(vibrator).getMilliseconds());

        CloudGameServer.start();
        CloudGameServer.reset();
        InetSocketAddress access = CloudGameServer.accessAddress();
        AccLogic.setAddress(access.getHostString(), access.getPort());
        NetworkManager.getInstance().disconnect(NetworkDefine.ChannelType.ACC);
        List<String> results = Collections.synchronizedList(new ArrayList<>());
        OnControlVPadCallBack callBack = new OnControlVPadCallBack() {
            @Override
            public void onSuccess(int vPadId, String msg) {
                results.add("ok " + vPadId);
            }

            @Override
            public void onFailed(String msg) {
                results.add("failed " + msg);
            }
        };
        host.manager().hideGamePad();
        SDKManager.getInstance().allocateControlVPad(callBack, 1);
        assertTrue(results.toString(), PadHost.idleUntil(() -> results.size() == 1, 5000));
        assertEquals("ok 1", results.get(0));
        assertTrue(PadHost.idleUntil(() -> host.shown().size() == 1, 2000));

        NetworkManager.getInstance().disconnect(NetworkDefine.ChannelType.ACC);
        SDKManager.getInstance().releaseControlVPad(callBack, 1);
        assertTrue(results + " " + CloudGameServer.received(), PadHost.idleUntil(() -> results.size() == 2, 5000));
        assertTrue(PadHost.idleUntil(() -> host.manager().isHideGamePad(), 2000));

        // the released id is given again; a recycle releases it at the server with the client's time
        NetworkManager.getInstance().disconnect(NetworkDefine.ChannelType.ACC);
        SDKManager.getInstance().allocateControlVPad(callBack, 1);
        assertTrue(results + " " + CloudGameServer.received(), PadHost.idleUntil(() -> results.size() == 3, 5000));
        NetworkManager.getInstance().disconnect(NetworkDefine.ChannelType.ACC);
        SDKManager.getInstance().manageRecycleControlVPad(callBack, 1, 30);
        assertTrue(results + " " + CloudGameServer.received(), PadHost.idleUntil(() -> results.size() == 4, 5000));
        assertEquals("[ok 1, ok 0, ok 1, ok 0]", results.toString());
        String got = String.join("\n", CloudGameServer.received());
        assertTrue(got, got.matches("(?s).*access alloc vpad ugid=\\d+ asked 1 slot 0 -> 1\n"
                + "access free vpad 1 ugid=\\d+\n"
                + "access alloc vpad ugid=\\d+ asked 1 slot 0 -> 1\n"
                + "access recycle vpad 1 after 30 ugid=\\d+.*"));
    }

    /**
     * A gamepad attached with its own device id drives the session's pad (slot 0 binds to it); a client that joined
     * to watch, with no vPad granted, is refused.
     */
    @Test
    public void anAttachedPadDrivesTheSessionsPadAndAWatcherIsRefused() throws Exception {
        InputDevice pad = attachPad();
        press(KeyEvent.KEYCODE_BUTTON_A, pad);
        assertEquals("[state vpad0 1000, state vpad0 0]", sent.toString());

        SDKManager.getInstance().setJoinMethod(PlayMode.Watch);
        try {
            sent.clear();
            press(KeyEvent.KEYCODE_BUTTON_B, pad);
            assertEquals("[]", sent.toString());
        } finally {
            // the SDK's settings outlive the test
            SDKManager.getInstance().setJoinMethod(null);
            SDKManager.getInstance().disableAllInputCmd(false);
        }
    }

    /** With the pad as mouse, the left stick moves the mouse and the right stick pushed down scrolls down; no pad state goes out. */
    @Test
    public void sticksDriveTheMouse() throws Exception {
        SDKManager.getInstance().setGamepadAsMouseEnabled(true);
        sent.clear();
        InputControllerManager.getInstance().handleMotionEvent(stick(MotionEvent.AXIS_X, 1f));
        InputControllerManager.getInstance().handleMotionEvent(stick(MotionEvent.AXIS_RZ, 1f));
        assertTrue(sent.toString(), sent.size() == 2 && sent.get(0).startsWith("touch ") && !sent.get(0).equals("touch 0,0"));
        assertEquals("scroll -1", sent.get(1));
    }

    /** A pad's stick pushed on one axis, from the box's own input (device 0). */
    private static MotionEvent stick(int axis, float value) {
        MotionEvent.PointerProperties[] props = {new MotionEvent.PointerProperties()};
        MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords()};
        coords[0].setAxisValue(axis, value);
        long now = android.os.SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 1, props, coords, 0, 0, 1, 1, 0, 0, InputDevice.SOURCE_JOYSTICK, 0);
    }

    /** A key of the remote, as the play view hands it to the SDK (device 0: the box's own input). */
    private void press(int keyCode) {
        press(keyCode, null);
    }

    /** A key of that device (null: device 0), as the play view hands it to the SDK. */
    private void press(int keyCode, InputDevice device) {
        long now = android.os.SystemClock.uptimeMillis();
        int id = device == null ? 0 : device.getId();
        for (KeyEvent event : new KeyEvent[]{new KeyEvent(now, now, KeyEvent.ACTION_DOWN, keyCode, 0, 0, id, 0),
                new KeyEvent(now, now + 50, KeyEvent.ACTION_UP, keyCode, 0, 0, id, 0)}) {
            // Robolectric's events find no device by their id: this one gets the device Android would give it
            shadowOf(event).setDevice(device);
            if (event.getAction() == KeyEvent.ACTION_DOWN) InputControllerManager.getInstance().handleButtonDown(event);
            else InputControllerManager.getInstance().handleButtonUp(event);
        }
    }

    /** A gamepad attached to the box as Android lists one: its own device id, sticks on X/Y. */
    private static InputDevice attachPad() {
        InputDevice pad = new InputDevice.Builder().setId(7).setName("Gamepad").setExternal(true)
                .setSources(InputDevice.SOURCE_GAMEPAD | InputDevice.SOURCE_JOYSTICK)
                .addMotionRange(MotionEvent.AXIS_X, InputDevice.SOURCE_JOYSTICK, -1, 1, 0, 0, 0)
                .addMotionRange(MotionEvent.AXIS_Y, InputDevice.SOURCE_JOYSTICK, -1, 1, 0, 0, 0).build();
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(InputManager.class)).addInputDevice(pad);
        return pad;
    }
}

package com.ai.hyp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.controller.input.virtualController.view.VirtualControllerElementNew;
import com.controller.manager.GamePadManager;
import com.draletro.core.api.APIFactory;
import com.draletro.core.api.ILightPlay;
import com.draletro.core.datacenter.DataCenter3;
import com.prisazo.huyingpai.core.view.activity.SuperCloudActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Pattern;

import stubs.server.CloudGameServer;
import stubs.server.StandIns;
import stubs.server.cloud.ControlPackets;

/** The play screen's stream on the cloud-game stand-in: connection per protocol, input out, control packets in, a refused stream. */
@RunWith(RobolectricTestRunner.class)
public class StreamTest {
    /**
     * Status events as "status CODE MESSAGE" and errors as "error CODE", filled by start's
     * listeners.
     */
    private final List<String> sdk = new CopyOnWriteArrayList<>();
    private AppDriver app;

    @BeforeClass
    public static void standIns() {
        StandIns.startAll();
    }

    @Before
    public void fresh() {
        CloudGameServer.reset();
    }

    @After
    public void close() {
        if (app != null) app.close();
    }

    /** Opens the play screen with the app's stream protocol; true once the SDK told the app that. */
    private boolean start(int protocol, String event) throws InterruptedException {
        // Cleared because the protocol test calls start three times with the same list.
        sdk.clear();
        ILightPlay play = APIFactory.createILightPlay();
        play.setOnStatusListener((code, a, b, c, msg) -> sdk.add("status " + code + " " + msg));
        play.setOnErrorListener((code, msg, extra) -> sdk.add("error " + code));
        // the SDK's init (at the screen's start) sets protocol 1: the app's choice follows it
        play.setOnPreparedListener(() -> play.setStreamProtocol(protocol));
        app = new AppDriver();
        app.launch(new Intent().setClassName(RuntimeEnvironment.getApplication(), SuperCloudActivity.class.getName()));
        // Waits up to 20 s for an event with the given prefix, such as "status 2040" or "error
        // 1001".
        return Ui.idleUntil(() -> sdk.stream().anyMatch(e -> e.startsWith(event)), 20000);
    }

    /** True once the stand-in got an entry that starts with what. */
    private static boolean received(String what) throws InterruptedException {
        // A prefix match, unlike the pattern search in receivedMatch.
        return Ui.idleUntil(() -> CloudGameServer.received().stream().anyMatch(e -> e.startsWith(what)), 5000);
    }

    @Test
    public void eachProtocolConnectsAndTheGameStarts() throws Exception {
        // Protocols 1, 2 and 3 map to rtc, moon and ws by index protocol - 1.
        String[] kinds = {"rtc", "moon", "ws"};
        for (int protocol = 1; protocol <= 3; protocol++) {
            assertTrue(sdk.toString(), start(protocol, "status 2040"));
            assertTrue(CloudGameServer.received().toString(), received("stream " + kinds[protocol - 1] + " open "));
            app.close();
            // Closing and resetting before the next protocol keeps its record free of the previous
            // stream.
            CloudGameServer.reset();
        }
    }

    /** The stand-in's pad shows; its keys, a remote key, a touch (relative mouse) and the game's text input reach the stand-in. */
    @Test
    public void padRemoteTouchAndTextReachTheStandIn() throws Exception {
        assertTrue(sdk.toString(), start(1, "status 2040"));
        // the stand-in's list for game 1001: key 1 the left stick, key 3 A (cmd 4096)
        ViewGroup overlay = app.current.getWindow().getDecorView().findViewWithTag(GamePadManager.TAG_GAMEPAD_OVERLAY);
        // Waits until key 3 is both added to the overlay and shown.
        assertTrue(app.screen(), Ui.idleUntil(() -> key(overlay, 3) != null && key(overlay, 3).isShown(), 5000));
        View a = key(overlay, 3), stick = key(overlay, 1);
        // A tap at the centre of A.
        app.touch(center(a, 0));
        assertTrue(CloudGameServer.received().toString(), receivedMatch("^stream rtc controller .*buttonFlags=4096,"));
        // A drag from the stick's centre to half its width to the right; X must reach a five-digit
        // value, 10000 to 99999.
        app.touch(center(stick, 0) + ">" + center(stick, stick.getWidth() / 2));
        assertTrue(CloudGameServer.received().toString(), receivedMatch("^stream rtc controller .*leftStickX=[1-9][0-9]{4},"));
        app.key(KeyEvent.KEYCODE_DPAD_UP);
        assertTrue(CloudGameServer.received().toString(), receivedMatch("^stream rtc controller .*buttonFlags=1,"));
        // A drag on the screen goes out as a relative mouse move with xyType 6.
        app.touch("160,200>180,210");
        assertTrue(CloudGameServer.received().toString(), receivedMatch("^stream rtc mouseMove .*xyType=6"));

        ILightPlay play = APIFactory.createILightPlay();
        play.enableNativeIME(true);
        play.useSDKInputUi(true);
        try {
            CloudGameServer.send(ControlPackets.imeShow("name"));
            assertTrue(app.screen(), Ui.idleUntil(() -> app.root().findFocus() != null && app.root().findFocus().onCheckIsTextEditor(), 5000));
            app.ime("hi");
            assertTrue(CloudGameServer.received().toString(), received("stream rtc enter"));
        } finally {
            // the SDK's settings outlive the test
            play.useSDKInputUi(false);
        }
        List<String> got = CloudGameServer.received();
        // The typed text must be recorded before the enter.
        assertTrue(got.toString(), got.indexOf("stream rtc text {text=hi}") >= 0
                && got.indexOf("stream rtc text {text=hi}") < got.indexOf("stream rtc enter {}"));
    }

    private static boolean receivedMatch(String pattern) throws InterruptedException {
        // find, so a pattern matches anywhere unless anchored with ^, as the callers do.
        return Ui.idleUntil(() -> CloudGameServer.received().stream().anyMatch(e -> Pattern.compile(pattern).matcher(e).find()), 5000);
    }

    /**
     * Returns the overlay's direct child with this element id, or null while the pad is not built
     * yet.
     */
    private static View key(ViewGroup overlay, int id) {
        for (int i = 0; i < overlay.getChildCount(); i++) {
            View key = overlay.getChildAt(i);
            if (key instanceof VirtualControllerElementNew && ((VirtualControllerElementNew) key).id == id) return key;
        }
        return null;
    }

    /** "X,Y" of the key's centre on the screen, moved right by dx. */
    private static String center(View key, int dx) {
        int[] at = new int[2];
        key.getLocationOnScreen(at);
        // A key at 100,50 sized 80x40 with dx 0 gives "140,70".
        return (at[0] + key.getWidth() / 2 + dx) + "," + (at[1] + key.getHeight() / 2);
    }

    @Test
    public void serverPacketsReachTheirListeners() throws Exception {
        assertTrue(sdk.toString(), start(1, "status 2040"));
        // Native IME on, so the imeShow packet reaches the listener as status 2025 with the field
        // name.
        APIFactory.createILightPlay().enableNativeIME(true);
        CloudGameServer.send(ControlPackets.rotate(1));
        CloudGameServer.send(ControlPackets.imeShow("name"));
        CloudGameServer.send(ControlPackets.clipboard("云端文本"));
        CloudGameServer.send(ControlPackets.volume(42));
        // Waits for the volume packet, sent last, then checks the statuses of the earlier ones.
        assertTrue(sdk.toString(), Ui.idleUntil(() -> sdk.contains("status 2099 音量回调通知"), 5000));
        assertTrue(sdk.toString(), sdk.contains("status 2025 name") && sdk.contains("status 2097 云端文本"));
        ClipboardManager clipboard = (ClipboardManager) app.current.getSystemService(Context.CLIPBOARD_SERVICE);
        // The cloud's text is also put on the device clipboard.
        assertEquals("云端文本", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // before the first frame the rotation is kept for when rendering starts
        assertEquals(1, DataCenter3.getInstance().getSession().getCachedRotation());
    }

    @Test
    public void refusedStreamEndsTheStartWithTheAppsError() throws Exception {
        CloudGameServer.refuseStreams(true);
        assertTrue(sdk.toString(), start(1, "error 1001"));
        // The error also finishes the play screen.
        assertTrue(app.current.isFinishing());
        // The start status never came.
        assertTrue(sdk.toString(), sdk.stream().noneMatch(e -> e.startsWith("status 2040")));
    }
}

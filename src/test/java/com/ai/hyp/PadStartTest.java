package com.ai.hyp;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.controller.input.virtualController.view.VirtualControllerElementNew;
import com.controller.manager.GamePadManager;
import com.draletro.core.api.APIFactory;
import com.draletro.core.api.ILightPlay;
import com.prisazo.huyingpai.core.view.activity.SuperCloudActivity;

import org.junit.After;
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

/** The play screen's start: the stand-in's pad shows, and its keys, a remote key, a touch and the game's text input reach the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PadStartTest {
    private AppDriver app;

    @BeforeClass
    public static void standIns() {
        StandIns.startAll();
        CloudGameServer.reset();
    }

    @After
    public void close() {
        if (app != null) app.close();
    }

    /** True once the stand-in got an entry in which the pattern is found. */
    private static boolean received(String pattern) throws InterruptedException {
        return Ui.idleUntil(() -> CloudGameServer.received().stream().anyMatch(e -> Pattern.compile(pattern).matcher(e).find()), 5000);
    }

    @Test
    public void padRemoteTouchAndTextReachTheStandIn() throws Exception {
        List<String> sdk = new CopyOnWriteArrayList<>();
        ILightPlay play = APIFactory.createILightPlay();
        play.setOnStatusListener((code, a, b, c, msg) -> sdk.add("status " + code));
        play.setOnPreparedListener(() -> {
            play.enableNativeIME(true);
            play.useSDKInputUi(true);
        });
        app = new AppDriver();
        app.launch(new Intent().setClassName(RuntimeEnvironment.getApplication(), SuperCloudActivity.class.getName()));
        assertTrue(sdk.toString(), Ui.idleUntil(() -> sdk.contains("status 2040"), 20000));
        // key 3 of the stand-in's list for game 1001 is A (cmd 4096)
        ViewGroup overlay = app.current.getWindow().getDecorView().findViewWithTag(GamePadManager.TAG_GAMEPAD_OVERLAY);
        assertTrue(app.screen(), Ui.idleUntil(() -> key(overlay, 3) != null && key(overlay, 3).isShown(), 5000));
        View a = key(overlay, 3), stick = key(overlay, 1);
        app.touch(center(a, 0));
        assertTrue(CloudGameServer.received().toString(), received("^stream rtc controller .*buttonFlags=4096,"));
        app.touch(center(stick, 0) + ">" + center(stick, stick.getWidth() / 2));
        assertTrue(CloudGameServer.received().toString(), received("^stream rtc controller .*leftStickX=[1-9][0-9]{4},"));

        app.key(KeyEvent.KEYCODE_DPAD_UP);
        assertTrue(CloudGameServer.received().toString(), received("^stream rtc controller .*buttonFlags=1,"));

        // the stand-in's list makes the screen a relative mouse
        app.touch("160,200>180,210");
        assertTrue(CloudGameServer.received().toString(), received("^stream rtc mouseMove .*xyType=6"));

        CloudGameServer.send(ControlPackets.imeShow("name"));
        Ui.idleUntil(() -> false, 500);
        app.ime("hi");
        assertTrue(CloudGameServer.received().toString(), received("^stream rtc enter"));
        List<String> got = CloudGameServer.received();
        assertTrue(got.toString(), got.indexOf("stream rtc text {text=hi}") >= 0
                && got.indexOf("stream rtc text {text=hi}") < got.indexOf("stream rtc enter {}"));
    }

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
        return (at[0] + key.getWidth() / 2 + dx) + "," + (at[1] + key.getHeight() / 2);
    }
}

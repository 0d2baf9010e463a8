package com.ai.hyp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.InputDevice;
import android.view.KeyEvent;

import com.draletro.core.api.APIFactory;
import com.draletro.core.api.ILightPlay;
import com.draletro.play.api.OnWebAddressCallBack;
import com.draletro.play.api.PlayMode;
import com.draletro.play.api.PlayQualityLevel;
import com.draletro.play.binding.input.driver.UsbDriverService;
import com.draletro.play.binding.video.LPViewManager;
import com.prisazo.huyingpai.core.view.activity.SuperCloudActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import stubs.server.CloudGameServer;
import stubs.server.CloudPlayReportServer;
import stubs.server.StandIns;

/** The SDK's settings, set as the app sets them, against what the LS launch and the stand-ins get; the input gates. */
@RunWith(RobolectricTestRunner.class)
public class SdkSettingsTest {
    private final List<String> sdk = new CopyOnWriteArrayList<>();
    /**
     * JUnit makes this per test instance, but what it sets persists across tests, hence the resets
     * in close.
     */
    private final ILightPlay play = APIFactory.createILightPlay();
    /**
     * Null until start runs; close checks for that.
     */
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
        // the SDK's settings outlive the test
        play.setQuality(PlayQualityLevel.P720);
        play.setBitRateKbps(0);
        play.setSupportPlayMode(Collections.emptyList());
        play.hideSystemMouse(false);
        play.enableLsGamePad(false);
        play.setRoom(0);
        play.interceptFirstCmdAndConsume(false);
        play.openGamePadMouseMode(false);
        play.disableInputMouseAndKeyBoard(false);
        // app stays null when a test fails before start.
        if (app != null) app.close();
    }

    /** Opens the play screen; the prepared call is the app's, before play starts. True once the game started. */
    private boolean start(Runnable beforePlay) throws InterruptedException {
        // Entries keep the message as well as the code, since the first-key test looks for a full
        // "status CODE MESSAGE" entry.
        play.setOnStatusListener((code, a, b, c, msg) -> sdk.add("status " + code + " " + msg));
        // The test's settings run from the prepared callback, so they are in place before play
        // starts.
        play.setOnPreparedListener(beforePlay::run);
        app = new AppDriver();
        app.launch(new Intent().setClassName(RuntimeEnvironment.getApplication(), SuperCloudActivity.class.getName()));
        // Up to 20 s for any status entry starting with 2040.
        return Ui.idleUntil(() -> sdk.stream().anyMatch(e -> e.startsWith("status 2040")), 20000);
    }

    private static boolean received(String what) throws InterruptedException {
        // Waits up to 5 s for any recorded entry containing what; a substring match, so
        // "height=480}" matches wherever it appears.
        return Ui.idleUntil(() -> CloudGameServer.received().stream().anyMatch(e -> e.contains(what)), 5000);
    }

    private static long count(String what) {
        // Counts matching entries at this moment without waiting; used as a baseline or for exact
        // totals.
        return CloudGameServer.received().stream().filter(e -> e.contains(what)).count();
    }

    @Test
    public void settersReachTheLaunchTheStreamAndTheReports() throws Exception {
        // Robolectric makes no service on a bind: the USB driver service is made as the system would make it
        Intent usb = new Intent(RuntimeEnvironment.getApplication(), UsbDriverService.class);
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(usb, usb.getComponent(),
                Robolectric.setupService(UsbDriverService.class).onBind(usb));
        assertTrue(sdk.toString(), start(() -> {
            play.setQuality(PlayQualityLevel.P1080);
            play.setSupportPlayMode(Arrays.asList(PlayMode.CutScreen, PlayMode.Watch));
            play.hideSystemMouse(true);
            play.openUsbDriverService();
            play.enableLsGamePad(true);
            play.setRoom(12);
        }));
        assertTrue(CloudGameServer.received().toString(), received("ls /launch "));
        // The first launch request; its body must carry the 1080 quality and hostMethod 9, which
        // the test expects for CutScreen plus Watch.
        String launch = CloudGameServer.received().stream().filter(e -> e.startsWith("ls /launch ")).findFirst().get();
        assertTrue(launch, launch.contains("\"videoLevel\":1080") && launch.contains("\"desiredHeight\":1080")
                && launch.contains("\"hostMethod\":9"));
        // hideSystemMouse is checked through the target view's pointer icon being set.
        assertNotNull(LPViewManager.getInstance().getTargetView().getPointerIcon());
        // openUsbDriverService must have bound exactly one connection.
        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().size());

        play.setQuality(PlayQualityLevel.P480);
        assertTrue(CloudGameServer.received().toString(), received("height=480}"));
        // Assist alone is expected to reach the access server as host method 2.
        play.setSupportPlayMode(Collections.singletonList(PlayMode.Assist));
        assertTrue(CloudGameServer.received().toString(), received("access set host method 2 "));
        // the launch reply's vPad capability and enableLsGamePad: a web pad's vPad comes from the LS
        play.getWebAddressAsync(false, false, new OnWebAddressCallBack());
        assertTrue(CloudGameServer.received().toString(), received("ls /addVPad2 "));
        // setRoom(12) shows up as roomid 12 in a play report.
        assertTrue(Ui.idleUntil(() -> CloudPlayReportServer.REPORTS.stream().anyMatch(r -> r.optInt("roomid") == 12), 5000));
    }

    @Test
    public void firstKeyInterceptionMouseAndKeyboardOffAndGamepadMouseMode() throws Exception {
        assertTrue(sdk.toString(), start(() -> { }));
        // Interception is switched on only after the game started.
        play.interceptFirstCmdAndConsume(true);
        // control packets are no input: the RTT probe still goes out, and the first key stays pending
        long rtt = count("stream rtc rtt ");
        // Waits for the count of RTT probes to rise above the baseline.
        assertTrue(CloudGameServer.received().toString(), Ui.idleUntil(() -> count("stream rtc rtt ") > rtt, 15000));
        app.key(KeyEvent.KEYCODE_BUTTON_A, InputDevice.SOURCE_GAMEPAD);
        app.key(KeyEvent.KEYCODE_BUTTON_B, InputDevice.SOURCE_GAMEPAD);
        // A, the first key, is held back; B then goes out with buttonFlags=8192.
        assertTrue(CloudGameServer.received().toString(), received("buttonFlags=8192,"));
        assertTrue(sdk.toString(), sdk.contains("status 2096 第一个键值回调"));
        // No record carries A's 4096 flag, so the first key was consumed.
        assertEquals("the first key is consumed", 0, count("buttonFlags=4096,"));

        // gamepad mouse mode: A is the left mouse button, L1 the Esc key
        play.openGamePadMouseMode(true);
        app.key(KeyEvent.KEYCODE_BUTTON_A, InputDevice.SOURCE_GAMEPAD);
        app.key(KeyEvent.KEYCODE_BUTTON_L1, InputDevice.SOURCE_GAMEPAD);
        // In mouse mode L1 arrives as key 27 with direction 4 and A as mouse button 1 with action
        // 8.
        assertTrue(CloudGameServer.received().toString(), received("key {keyCode=27, direction=4,"));
        assertTrue(CloudGameServer.received().toString(), received("mouseButton {action=8, button=1}"));
        // Snapshot of action-7 records; the checks at the end require it unchanged after input is
        // disabled.
        long buttons = count("mouseButton {action=7, button=1}");
        assertEquals("a press, then its release", 1, buttons);

        // With mouse and keyboard input off, the A and L1 presses below must add no mouse button
        // or Esc records.
        play.disableInputMouseAndKeyBoard(true);
        app.key(KeyEvent.KEYCODE_BUTTON_A, InputDevice.SOURCE_GAMEPAD);
        app.key(KeyEvent.KEYCODE_BUTTON_L1, InputDevice.SOURCE_GAMEPAD);
        // B leaves the mouse mode; A is the pad's A again, and the gamepad is not held by the mouse and keyboard switch
        app.key(KeyEvent.KEYCODE_BUTTON_B, InputDevice.SOURCE_GAMEPAD);
        assertTrue(sdk.toString(), Ui.idleUntil(() -> sdk.contains("status 2064 退出手柄键鼠模式"), 5000));
        app.key(KeyEvent.KEYCODE_BUTTON_A, InputDevice.SOURCE_GAMEPAD);
        // After leaving the mode, A goes out as the pad's A flag, 4096.
        assertTrue(CloudGameServer.received().toString(), received("buttonFlags=4096,"));
        // Only the one Esc record with direction 3, from the L1 press before input was disabled.
        assertEquals(CloudGameServer.received().toString(), 1, count("key {keyCode=27, direction=3,"));
        assertEquals(CloudGameServer.received().toString(), buttons, count("mouseButton {action=7, button=1}"));
        assertEquals(CloudGameServer.received().toString(), buttons, count("mouseButton {action=8, button=1}"));
    }
}

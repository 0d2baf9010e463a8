/*
 * Each test serves its own controller list through a MockWebServer, lets PadHost bind a play view
 * and load the pad, then waits until the expected keys show. Touches on single keys, or on the
 * overlay, are checked against the strings the input stub records. The tests cover the ordinary
 * keys and stick, hiding the pad for a physical device, the special key types with scale, and how
 * a key without a layout or a malformed list is handled. Each test creates its own PadHost, and
 * @After releases it before shutting the server down.
 */
package com.controller;

import static android.view.MotionEvent.ACTION_DOWN;
import static android.view.MotionEvent.ACTION_MOVE;
import static android.view.MotionEvent.ACTION_UP;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.controller.input.virtualController.entity.VirtualEntityManager;
import com.controller.input.virtualController.view.VirtualControllerElementNew;
import com.draletro.core.helper.APPListenerHelper;
import com.draletro.play.binding.input.InputControllerManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "w1334dp-h750dp-land-mdpi")
public class VirtualPadTest {
    private MockWebServer server;

    @Before
    public void start() throws Exception {
        server = new MockWebServer();
        server.start();
    }

    @After
    public void stop() throws Exception {
        PadHost.release();
        server.shutdown();
    }

    /**
     * Binding the play view shows the session's pad over it; a key press and a stick move leave as
     * pad state, a keyboard key as its Windows key; a physical pad hides the pad, its removal shows it.
     */
    @Test
    public void boundPlayViewShowsThePadAndItsKeysSend() throws Exception {
        // Three keys: a pad button, a stick, and a keyboard key with key code 51. Each is placed
        // at the last three arguments' position and size.
        PadHost host = new PadHost(server, PadHost.list(1,
                PadHost.key(1, 100, "4096", "A", 500, 200, 50),
                PadHost.key(2, 101, "", "", 40, 200, 120),
                PadHost.key(3, 105, "51", "W", 300, 100, 50)));
        assertTrue(PadHost.idleUntil(() -> host.shown().size() == 3, 5000));
        // takeRequest returns the first request the server saw, showing that the list was fetched
        // from the "/pad" path.
        assertEquals("/pad", server.takeRequest().getPath());
        assertSame(host.lpView, host.overlay().getParent());
        // The pad manager must be the registered channel listener for server messages to reach it.
        assertSame(host.manager(), APPListenerHelper.getInstance().getOnChannelListener());

        VirtualControllerElementNew a = host.element(1);
        PadHost.touch(a, ACTION_DOWN, 25, 25);
        assertEquals("pad 1000 lt0 rt0 l0,0 r0,0", host.input.last());
        PadHost.touch(a, ACTION_UP, 25, 25);
        assertEquals("pad 0 lt0 rt0 l0,0 r0,0", host.input.last());

        VirtualControllerElementNew stick = host.element(2);
        // The drag goes from the stick's centre to its right edge, half its width, which gives
        // full right deflection on the left stick.
        PadHost.touch(stick, ACTION_DOWN, stick.getWidth() / 2f, stick.getHeight() / 2f);
        PadHost.touch(stick, ACTION_MOVE, stick.getWidth(), stick.getHeight() / 2f);
        assertEquals("pad 0 lt0 rt0 l32767,0 r0,0", host.input.last());
        PadHost.touch(stick, ACTION_UP, stick.getWidth(), stick.getHeight() / 2f);
        assertEquals("pad 0 lt0 rt0 l0,0 r0,0", host.input.last());

        VirtualControllerElementNew w = host.element(3);
        host.input.sent.clear();
        PadHost.touch(w, ACTION_DOWN, 25, 25);
        PadHost.touch(w, ACTION_UP, 25, 25);
        // The list's code 51 goes out as key 57, so the key is translated before sending; down and
        // up each go out once.
        assertEquals("[key 57 down, key 57 up]", host.input.sent.toString());

        // The pad hides synchronously when device 5 is added, but it shows again only after a
        // later pass, hence the polling after removal.
        InputControllerManager.getInstance().handleDeviceAdded(5, true);
        assertTrue(host.manager().isHideGamePad());
        assertEquals(0, host.shown().size());
        InputControllerManager.getInstance().handleDeviceRemoved(5, true);
        assertTrue(PadHost.idleUntil(() -> host.shown().size() == 3, 2000));
    }

    /**
     * Mouse-button selector, scroll, combo, key stick, round menu and click-stick keys send their
     * input; the round menu's last slice works up to 360 degrees; alpha and scale apply to the keys.
     */
    @Test
    public void specialKeysSendTheirInput() throws Exception {
        PadHost host = new PadHost(server, PadHost.list(0,
                PadHost.key(1, 107, "3", "R", 20, 20, 40),
                PadHost.key(2, 111, "1", "up", 80, 20, 40),
                PadHost.key(3, 109, "59,29", "A", 140, 20, 40),
                PadHost.key(4, 108, "51,32,47,29", "", 20, 120, 100),
                PadHost.key(5, 112, "", "menu", 200, 120, 100, "105:7", "105:8", "105:9", "105:10", "105:11", "105:12", "105:13"),
                PadHost.key(6, 113, "", "fire", 400, 120, 100, "100:4096")));
        assertTrue(PadHost.idleUntil(() -> host.shown().size() == 6, 5000));
        // the right-button selector makes a tap on the screen a right click
        tap(host.element(1));
        // A touch at 667,375 is the centre of the 1334 by 750 dp screen, and the selector makes it
        // button 3 rather than a plain click.
        PadHost.touch(host.overlay(), ACTION_DOWN, 667, 375);
        assertEquals("press 3 at 32767,32767", host.input.last());
        PadHost.touch(host.overlay(), ACTION_UP, 667, 375);

        host.input.sent.clear();
        tap(host.element(2));
        tap(host.element(3));
        // The combo key presses both of its keys down in list order, then releases them in the
        // same order; the scroll key sends one scroll notch before that.
        assertEquals("[scroll 1, key a0 down, key 41 down, key a0 up, key 41 up]", host.input.sent.toString());

        host.input.sent.clear();
        VirtualControllerElementNew keyStick = host.element(4);
        PadHost.touch(keyStick, ACTION_DOWN, 100, 100);
        // The finger moves 100 px right and 5 px up, close enough to the right-hand axis to press
        // that direction's key. The key is sent asynchronously.
        PadHost.touch(keyStick, ACTION_MOVE, 200, 95);
        assertTrue(PadHost.idleUntil(() -> host.input.sent.contains("key 44 down"), 2000));
        PadHost.touch(keyStick, ACTION_UP, 200, 95);
        assertTrue(PadHost.idleUntil(() -> host.input.sent.contains("key 44 up"), 2000));

        // release just above the right-hand axis: 359 degrees, in the last of 7 slices (cmd 13 = '6')
        host.input.sent.clear();
        VirtualControllerElementNew menu = host.element(5);
        PadHost.touch(menu, ACTION_DOWN, 100, 100);
        PadHost.touch(menu, ACTION_MOVE, 190, 99);
        PadHost.touch(menu, ACTION_UP, 190, 99);
        // The menu's key goes out asynchronously, so the test waits for its down and up before
        // comparing.
        assertTrue(PadHost.idleUntil(() -> host.input.sent.size() == 2, 2000));
        assertEquals("[key 36 down, key 36 up]", host.input.sent.toString());

        host.input.sent.clear();
        VirtualControllerElementNew fire = host.element(6);
        PadHost.touch(fire, ACTION_DOWN, 100, 100);
        // Dragging 100 px straight up from the key's centre gives a positive right-stick y of
        // 32767 while the pad button stays held. This shows that screen-up maps to positive y.
        PadHost.touch(fire, ACTION_MOVE, 100, 0);
        PadHost.touch(fire, ACTION_UP, 100, 0);
        // The first state sent is the bare button press, before any stick motion.
        assertEquals("pad 1000 lt0 rt0 l0,0 r0,0", host.input.sent.get(0));
        assertTrue(host.input.sent.contains("pad 1000 lt0 rt0 l0,0 r0,32767"));
        assertEquals("pad 0 lt0 rt0 l0,0 r0,0", host.input.last());

        // The scale is a percentage: 150 becomes a view scale of 1.5.
        host.manager().setVirtualControlScale(150);
        assertEquals(1.5f, fire.getScaleX(), 0.001f);
    }

    /** A plain key of the default look (view type 300) lets its pad button go on release. */
    @Test
    public void aSingleButtonIsReleasedWithTheFinger() throws Exception {
        PadHost host = new PadHost(server, PadHost.list(1, PadHost.key(1, 300, "4096", "A", 500, 200, 50)));
        assertTrue(PadHost.idleUntil(() -> host.shown().size() == 1, 5000));
        VirtualControllerElementNew a = host.element(1);
        PadHost.touch(a, ACTION_DOWN, 25, 25);
        assertEquals("pad 1000 lt0 rt0 l0,0 r0,0", host.input.last());
        PadHost.touch(a, ACTION_UP, 25, 25);
        assertEquals("pad 0 lt0 rt0 l0,0 r0,0", host.input.last());
    }

    /** A key stick pushed straight along an axis presses that direction's key. */
    @Test
    public void aKeyStickPushedStraightAlongAnAxisPressesItsKey() throws Exception {
        PadHost host = new PadHost(server, PadHost.list(0, PadHost.key(4, 108, "51,32,47,29", "", 20, 120, 100)));
        assertTrue(PadHost.idleUntil(() -> host.shown().size() == 1, 5000));
        VirtualControllerElementNew keyStick = host.element(4);
        PadHost.touch(keyStick, ACTION_DOWN, 100, 100);
        // Straight up presses one key and straight right presses another. The right-hand key is
        // the same one sent in the slightly-up drag of the previous test.
        PadHost.touch(keyStick, ACTION_MOVE, 100, 0);
        assertTrue(host.input.sent.toString(), PadHost.idleUntil(() -> host.input.sent.contains("key 57 down"), 2000));
        PadHost.touch(keyStick, ACTION_MOVE, 200, 100);
        assertTrue(host.input.sent.toString(), PadHost.idleUntil(() -> host.input.sent.contains("key 44 down"), 2000));
        PadHost.touch(keyStick, ACTION_UP, 200, 100);
    }

    /** A key that the list gives no layout is still added, and the keys after it with it. */
    @Test
    public void aKeyWithoutALayoutDoesNotStopTheLayout() throws Exception {
        // The regex strips the keyLayout object, assuming it holds no nested braces; the position
        // arguments of 0 are therefore never used.
        String noLayout = PadHost.key(2, 100, "8192", "B", 0, 0, 0).replaceAll(",\"keyLayout\":\\{[^}]*}", "");
        PadHost host = new PadHost(server, PadHost.list(1, noLayout, PadHost.key(3, 100, "4096", "A", 500, 200, 50)));
        // The test waits on the key after the one with no layout, so it fails if that key stops
        // the loading loop.
        assertTrue(PadHost.idleUntil(() -> host.element(3) != null, 5000));
        assertEquals(2, host.shown().size());
    }

    /** A controller list that is not JSON is taken as one that can't be used: the screen becomes a touch mouse. */
    @Test
    public void aMalformedListFallsBackToTheTouchMouse() throws Exception {
        // The JSON is cut off mid-array, so parsing it fails.
        new PadHost(server, "{\"gid\":7,\"controller_list\":[{\"keys\":");
        assertTrue(PadHost.idleUntil(() -> VirtualEntityManager.getInstance().isMouseEnable(), 5000));
        // The fallback mode the code sets for an unusable list is pinned here as 4.
        assertEquals(4, VirtualEntityManager.getInstance().mouseMode);
    }

    private static void tap(VirtualControllerElementNew key) {
        // Tapping at the key's centre keeps the touch inside the key whatever its size.
        PadHost.touch(key, ACTION_DOWN, key.getWidth() / 2f, key.getHeight() / 2f);
        PadHost.touch(key, ACTION_UP, key.getWidth() / 2f, key.getHeight() / 2f);
    }
}

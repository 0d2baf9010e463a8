/*
 * Each test builds the session's pad from a controller list served by a MockWebServer and drives
 * touches on the full-screen overlay. Each test then reads what went out as the last entry of, or
 * the whole of, host.input's sent list. The tests cover three cases: relative mouse moves with
 * pinch scrolling, a floating screen stick placed by a left-half touch, and Windows touch with
 * per-finger ids. PadHost's teardown runs before the server shuts down, and the SDK singletons are
 * left to it.
 */
package com.controller;

import static android.view.MotionEvent.ACTION_DOWN;
import static android.view.MotionEvent.ACTION_MOVE;
import static android.view.MotionEvent.ACTION_POINTER_DOWN;
import static android.view.MotionEvent.ACTION_POINTER_INDEX_SHIFT;
import static android.view.MotionEvent.ACTION_POINTER_UP;
import static android.view.MotionEvent.ACTION_UP;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.MotionEvent;
import android.view.View;

import com.controller.input.virtualController.view.VirtualControllerElementNew;
import com.controller.manager.GamePadManager;
import com.draletro.core.datacenter.DataCenter3;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import okhttp3.mockwebserver.MockWebServer;

/** The screen as mouse or touchpad: TouchCaptureView's touches in each mouse mode. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "w1334dp-h750dp-land-mdpi")
public class ScreenMouseTest {
    private MockWebServer server;
    private PadHost host;
    private View screen;

    @Before
    public void start() throws Exception {
        server = new MockWebServer();
        server.start();
        // String.replace changes nothing when its target is missing, so these edits depend on
        // PadHost.key and PadHost.list writing exactly "\"viewType\":101" and "\"gid\":7". If the
        // JSON format changes, the stick silently stops being a screen stick.
        String stick = PadHost.key(9, 101, "", "", 40, 200, 120).replace("\"viewType\":101", "\"viewType\":101,\"isScreenJoystick\":1");
        host = new PadHost(server, PadHost.list(GamePadManager.RELATIVEMODE_NODOWNUP, stick, PadHost.key(1, 100, "4096", "A", 600, 20, 40))
                .replace("\"gid\":7", "\"gid\":7,\"left_screen_joystick_id\":9"));
        // Two keys are listed but only one is expected to show: the screen stick stays hidden
        // until a touch places it.
        assertTrue(PadHost.idleUntil(() -> host.shown().size() == 1, 5000));
        screen = host.overlay();
    }

    @After
    public void stop() throws Exception {
        PadHost.release();
        server.shutdown();
    }

    /** Relative mode moves the mouse by the finger's travel; a two-finger spread scrolls when a finger lifts. */
    @Test
    public void relativeMovesAndPinchScrolls() throws Exception {
        PadHost.touch(screen, ACTION_DOWN, 900, 300);
        PadHost.touch(screen, ACTION_MOVE, 910, 300);
        // A 10-pixel drag is expected to send 49,0, so the relative move is scaled rather than
        // sent as the raw pixel delta.
        assertEquals("move 49,0", host.input.last());
        // The second finger lands 100 px right of the first; the pointer index is shifted into the
        // action bits.
        PadHost.touch(screen, ACTION_POINTER_DOWN | (1 << ACTION_POINTER_INDEX_SHIFT), new int[]{0, 1}, new float[]{910, 1010}, new float[]{300, 300});
        // The second finger is 200 px from the first when it lifts, wider than when it landed;
        // that spread is what produces the scroll.
        PadHost.touch(screen, ACTION_POINTER_UP | (1 << ACTION_POINTER_INDEX_SHIFT), new int[]{0, 1}, new float[]{910, 1110}, new float[]{300, 300});
        assertEquals("scroll 1", host.input.last());
        PadHost.touch(screen, ACTION_UP, 910, 300);

        host.manager().setMouseMode(GamePadManager.RELATIVEMODE_CLICK);
        host.input.sent.clear();
        // The finger travels only 2 px here, and this still counts as a click rather than a move.
        PadHost.touch(screen, ACTION_DOWN, 900, 300);
        PadHost.touch(screen, ACTION_UP, 902, 300);
        assertEquals("[mouse down 1, mouse up 1]", host.input.sent.toString());
    }

    /**
     * A touch on the left half in relative mode places the screen stick under the finger; it gets
     * the touch that placed it even when the framework has reused that event, and the finger drives it.
     */
    @Test
    public void leftHalfTouchPlacesAFloatingStick() throws Exception {
        DataCenter3.getInstance().getControl().setRelativeMode(true);
        PadHost.touch(screen, ACTION_DOWN, 200, 500);
        // This obtains and recycles an unrelated event right after the down, so the pool may hand
        // the same object out again. The stick must still see the touch that placed it.
        MotionEvent.obtain(0, 0, ACTION_UP, 5, 5, 0).recycle();
        // The stick is placed asynchronously, so the test polls for up to 2 s.
        assertTrue("stick placed", PadHost.idleUntil(() -> {
            VirtualControllerElementNew placed = host.element(host.manager().downStickId);
            return placed != null && placed.isPressed() && placed.isShown();
        }, 2000));
        VirtualControllerElementNew stick = host.element(host.manager().downStickId);
        // A 200 px drag to the right drives the stick to its full right deflection.
        PadHost.touch(screen, ACTION_MOVE, 400, 500);
        assertEquals("pad 0 lt0 rt0 l32767,0 r0,0", host.input.last());
        PadHost.touch(screen, ACTION_UP, 400, 500);
        assertEquals("pad 0 lt0 rt0 l0,0 r0,0", host.input.last());
        // Releasing both zeroes the pad state and hides the floating stick again.
        assertFalse(stick.isShown());
    }

    /** Windows touch forwards each finger with its own pointer id. */
    @Test
    public void windowsTouchSendsEachFingersId() throws Exception {
        // The input stub must report multi-touch support before the mode changes.
        host.input.multiTouch = true;
        host.manager().setMouseMode(GamePadManager.WINDOWS_TOUCH);
        PadHost.touch(screen, ACTION_DOWN, new int[]{0}, new float[]{900}, new float[]{300});
        // The second finger's pointer id is 3 while its index is 1; the expected output carries
        // id3, so the id is forwarded rather than the index.
        PadHost.touch(screen, ACTION_POINTER_DOWN | (1 << ACTION_POINTER_INDEX_SHIFT), new int[]{0, 3}, new float[]{900, 1000}, new float[]{300, 300});
        assertEquals("[multitouch 8 id0, multitouch 8 id3]", host.input.sent.toString());
    }
}

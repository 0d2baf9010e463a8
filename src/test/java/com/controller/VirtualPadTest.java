package com.controller;

import static android.view.MotionEvent.ACTION_DOWN;
import static android.view.MotionEvent.ACTION_MOVE;
import static android.view.MotionEvent.ACTION_UP;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.controller.input.virtualController.view.VirtualControllerElementNew;
import com.draletro.component.manager.ComponentManager;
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
        ComponentManager.getInstance().release();
        server.shutdown();
    }

    /**
     * Binding the play view shows the session's pad over it; a key press and a stick move leave as
     * pad state, a keyboard key as its Windows key; a physical pad hides the pad, its removal shows it.
     */
    @Test
    public void boundPlayViewShowsThePadAndItsKeysSend() throws Exception {
        PadHost host = new PadHost(server, PadHost.list(1,
                PadHost.key(1, 100, "4096", "A", 500, 200, 50),
                PadHost.key(2, 101, "", "", 40, 200, 120),
                PadHost.key(3, 105, "51", "W", 300, 100, 50)));
        assertTrue(PadHost.idleUntil(() -> host.shown().size() == 3, 5000));
        assertEquals("/pad", server.takeRequest().getPath());
        assertSame(host.lpView, host.overlay().getParent());
        assertSame(host.manager(), APPListenerHelper.getInstance().getOnChannelListener());

        VirtualControllerElementNew a = host.element(1);
        PadHost.touch(a, ACTION_DOWN, 25, 25);
        assertEquals("pad 1000 lt0 rt0 l0,0 r0,0", host.input.last());
        PadHost.touch(a, ACTION_UP, 25, 25);
        assertEquals("pad 0 lt0 rt0 l0,0 r0,0", host.input.last());

        VirtualControllerElementNew stick = host.element(2);
        PadHost.touch(stick, ACTION_DOWN, stick.getWidth() / 2f, stick.getHeight() / 2f);
        PadHost.touch(stick, ACTION_MOVE, stick.getWidth(), stick.getHeight() / 2f);
        assertEquals("pad 0 lt0 rt0 l32767,0 r0,0", host.input.last());
        PadHost.touch(stick, ACTION_UP, stick.getWidth(), stick.getHeight() / 2f);
        assertEquals("pad 0 lt0 rt0 l0,0 r0,0", host.input.last());

        VirtualControllerElementNew w = host.element(3);
        host.input.sent.clear();
        PadHost.touch(w, ACTION_DOWN, 25, 25);
        PadHost.touch(w, ACTION_UP, 25, 25);
        assertEquals("[key 57 down, key 57 up]", host.input.sent.toString());

        InputControllerManager.getInstance().handleDeviceAdded(5, true);
        assertTrue(host.manager().isHideGamePad());
        assertEquals(0, host.shown().size());
        InputControllerManager.getInstance().handleDeviceRemoved(5, true);
        assertTrue(PadHost.idleUntil(() -> host.shown().size() == 3, 2000));
    }
}

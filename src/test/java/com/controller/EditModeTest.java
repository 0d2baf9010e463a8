package com.controller;

import static android.view.MotionEvent.ACTION_DOWN;
import static android.view.MotionEvent.ACTION_MOVE;
import static android.view.MotionEvent.ACTION_UP;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.widget.RelativeLayout;

import com.controller.gamepad.R;
import com.controller.input.virtualController.view.VirtualControllerElementNew;
import com.controller.utils.FileUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;

import okhttp3.mockwebserver.MockWebServer;

/** Edit mode: drag and size a key, Apply keeps it for the user and game, Recover and Cancel. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "w1334dp-h750dp-land-mdpi")
public class EditModeTest {
    private static final String LIST = PadHost.list(0, PadHost.key(1, 100, "4096", "A", 100, 100, 50));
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

    @Test
    public void appliedLayoutIsLoadedNextTimeUntilRecovered() throws Exception {
        PadHost host = new PadHost(server, LIST);
        assertTrue(PadHost.idleUntil(() -> host.shown().size() == 1, 5000));
        host.manager().startEditHandleMode();
        View panel = host.overlay().findViewById(R.id.img_aply);
        assertTrue("edit panel shown", PadHost.idleUntil(panel::isShown, 2000));

        // drag A 100 px right (the layout is drawn at scale 2), then make it half its size
        VirtualControllerElementNew a = host.element(1);
        PadHost.touch(a, ACTION_DOWN, 50, 50);
        PadHost.touch(a, ACTION_MOVE, 150, 50);
        PadHost.touch(a, ACTION_UP, 150, 50);
        PadHost.touch(a, ACTION_DOWN, 50, 50);
        PadHost.touch(a, ACTION_UP, 50, 50);
        host.manager().onKeySizeChanged(50);
        String custom = FileUtils.getCustomHandleJsonPath();
        panel.performClick();
        // moved to 300 px, then halved around its centre: 325 px = 162.5 layout units
        assertTrue(FileUtils.readFile(custom).contains("\"left\":163,\"top\":113,"));
        assertTrue(FileUtils.readFile(custom).contains("\"sizePercent\":50"));

        // the next start of the game shows the custom layout
        host.bind(server, LIST);
        assertTrue(PadHost.idleUntil(() -> host.shown().size() == 1, 5000));
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) host.element(1).getLayoutParams();
        assertEquals(326, lp.leftMargin);
        assertEquals(50, lp.width);

        // Recover steps back to the server's layout; Apply then drops the custom file
        host.manager().startEditHandleMode();
        host.overlay().findViewById(R.id.img_recover).performClick();
        assertEquals(200, ((RelativeLayout.LayoutParams) host.element(1).getLayoutParams()).leftMargin);
        host.overlay().findViewById(R.id.img_aply).performClick();
        assertFalse(new File(custom).exists());

        // Cancel leaves edit mode without writing
        host.manager().startEditHandleMode();
        assertTrue("edit panel shown", PadHost.idleUntil(() -> host.overlay().findViewById(R.id.img_aply).isShown(), 2000));
        a = host.element(1);
        PadHost.touch(a, ACTION_DOWN, 50, 50);
        PadHost.touch(a, ACTION_MOVE, 150, 50);
        PadHost.touch(a, ACTION_UP, 150, 50);
        host.overlay().findViewById(R.id.img_cancel).performClick();
        assertFalse(new File(custom).exists());
        assertFalse(host.overlay().findViewById(R.id.img_aply).isShown());
        assertEquals(200, ((RelativeLayout.LayoutParams) host.element(1).getLayoutParams()).leftMargin);
    }
}

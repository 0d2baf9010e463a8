package com.ai.hyp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.prisazo.game.utils.SharedPreferencesUtil;
import com.prisazo.huyingpai.core.MainActivity;
import com.prisazo.huyingpai.core.constant.Constant;
import com.prisazo.huyingpai.core.view.activity.SplashActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.prisazo.channel.info.ChannelDetector;
import com.umeng.commonsdk.UMConfigure;

import stubs.server.AuthServer;
import stubs.server.StandIns;
import stubs.server.VisitLogServer;

/** The start: application chain, visit log, privacy consent, TV validation, on to the hall. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @BeforeClass
    public static void standIns() {
        StandIns.startAll();
    }

    @Before
    public void freshEntry() {
        // Reset before each launch so the splash treats it as a fresh entry; the first test resets
        // again before its second start.
        SplashActivity.resetEntrySession();
        // Channel shafa for most tests; the bestv test switches it before launching.
        ChannelDetector.getInstance().init("shafa");
    }

    @Test
    public void consentLeadsThroughValidationToTheHall() throws Exception {
        // The test application is TVApp, whose start posts the visit log checked below.
        assertTrue(RuntimeEnvironment.getApplication() instanceof TVApp);
        AppDriver app = new AppDriver();
        Activity splash = app.launch();
        app.idle(100);
        assertTrue(splash instanceof SplashActivity);
        assertNotNull("consent asked", app.dialog());
        // Cleared just before the click, so the check afterwards shows that consent started
        // analytics.
        UMConfigure.initialized = false;
        app.click("同意并启动");
        // the hall opens once validation passed and the splash's 3000 ms ran out
        assertTrue(app.screen(), Ui.idleUntil(splash::isFinishing, 5000));
        app.idle(100);
        // Consent is stored, which is what lets the second start skip the dialog.
        assertTrue(SharedPreferencesUtil.getBoolean(Constant.PRIVACY_SHOW_KEY, false));
        assertTrue("analytics start once consent is given", UMConfigure.initialized);
        assertTrue(app.screen(), app.current instanceof MainActivity);
        assertTrue(splash.isFinishing());
        // The hall's web view loaded the app's configured URL.
        assertEquals(Constant.INSTANCE.getURL(), HallPage.webView(app.current).getUrl());
        // the visit log that TVApp posts at start reached the stand-in
        assertTrue(Ui.idleUntil(() -> VisitLogServer.LOGS.stream().anyMatch(l -> l.contains("\"log_type\":\"visit\"")), 5000));

        // a second start with consent given goes straight on
        SplashActivity.resetEntrySession();
        AppDriver again = new AppDriver();
        Activity second = again.launch();
        assertNull("no consent asked again", again.dialog());
        assertTrue(again.screen(), Ui.idleUntil(second::isFinishing, 5000));
        again.idle(100);
        assertTrue(again.current instanceof MainActivity);
        app.close();
        again.close();
    }

    @Test
    public void bestvChannelValidationIsRefusedAfterItsRetries() throws Exception {
        ChannelDetector.getInstance().init("bestv");
        // Cleared so the count below holds only this test's validation requests.
        AuthServer.REQUESTS.clear();
        AppDriver app = new AppDriver();
        Activity splash = app.launch();
        app.idle(100);
        app.click("同意并启动");
        assertTrue(Ui.idleUntil(splash::isFinishing, 20000));
        // Idles past the splash's 3000 ms so the hall would have opened had validation passed.
        app.idle(3500);
        assertTrue("no hall on a refused validation", app.current instanceof SplashActivity);
        // Exactly ten auth/device requests before the refusal.
        assertEquals(10, AuthServer.REQUESTS.stream().filter(r -> r.contains("auth/device")).count());
        app.close();
    }

    @Test
    public void decliningEndsTheAppWithoutTheHall() throws Exception {
        AppDriver app = new AppDriver();
        Activity splash = app.launch();
        app.idle(100);
        // Cleared so the check below shows that declining started no analytics.
        UMConfigure.initialized = false;
        app.click("不同意并退出");
        // Idles past the splash's 3000 ms, long enough for any hall to open.
        app.idle(3500);
        assertTrue(splash.isFinishing());
        assertTrue(app.current instanceof SplashActivity);
        assertFalse(SharedPreferencesUtil.getBoolean(Constant.PRIVACY_SHOW_KEY, false));
        assertFalse("no analytics without consent", UMConfigure.initialized);
        app.close();
    }
}

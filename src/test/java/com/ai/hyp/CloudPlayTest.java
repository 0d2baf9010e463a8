package com.ai.hyp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.InputDevice;

import com.draletro.core.api.APIFactory;
import com.draletro.core.api.ILightPlay;
import com.draletro.play.DeviceDecoder;
import com.google.gson.Gson;
import com.prisazo.huyingpai.core.bean.SuperCloudBean;
import com.prisazo.huyingpai.core.manager.SuperCloudManager;
import com.prisazo.huyingpai.core.view.activity.SuperCloudActivity;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.server.CloudGameServer;
import stubs.server.StandIns;
import stubs.server.cloud.VideoSource;

/** The play screen's start on the stand-in cloud-game server: the flow, its error paths, the server's notifications. */
@RunWith(RobolectricTestRunner.class)
public class CloudPlayTest {
    private final AppDriver app = new AppDriver();
    /**
     * Holds strings such as "status 2040", "error 1001" and "prepared". It is a
     * CopyOnWriteArrayList because SDK callbacks may append while the test thread reads it inside
     * idleUntil.
     */
    private final List<String> sdk = new CopyOnWriteArrayList<>();
    /**
     * The first int of each status 2002, in arrival order; a queue of 3 should leave [3, 2, 1]
     * here.
     */
    private final List<Integer> ranks = new CopyOnWriteArrayList<>();
    private SuperCloudActivity screen;

    @BeforeClass
    public static void standIns() {
        StandIns.startAll();
    }

    @Before
    public void serverAsNew() {
        // Clears received lines and any failure mode left by the previous test. Tests that run
        // several scenarios also reset between them, since @Before runs only once per test.
        CloudGameServer.reset();
        SuperCloudManager.INSTANCE.setGameId("1001");
    }

    @After
    public void close() {
        app.close();
    }

    /** Opens the play screen, listening to the SDK's events (a release drops the listeners of the session). */
    private void start() {
        // Listeners are set before the screen opens so the earliest events are caught. Each
        // start() sets them again because a release drops them.
        ILightPlay play = APIFactory.createILightPlay();
        play.setOnStatusListener((code, a, b, c, msg) -> {
            sdk.add("status " + code);
            // Only code 2002 carries a rank, in its first int argument.
            if (code == 2002) ranks.add(a);
        });
        play.setOnErrorListener((code, msg, extra) -> sdk.add("error " + code));
        play.setOnPreparedListener(() -> sdk.add("prepared"));
        screen = (SuperCloudActivity) app.open(new Intent(RuntimeEnvironment.getApplication(), SuperCloudActivity.class));
    }

    private boolean serverGot(String start) throws InterruptedException {
        // Matches by prefix and gives false after 15 s, so each assertFalse(serverGot(...)) below
        // waits the full timeout.
        return Ui.idleUntil(() -> CloudGameServer.received().stream().anyMatch(r -> r.startsWith(start)), 15000);
    }

    private boolean appGot(String event) throws InterruptedException {
        return Ui.idleUntil(() -> sdk.contains(event), 15000);
    }

    @Test
    public void startGoesThroughAreaLoginAndLaunchToTheGameAndItsEndReleasesIt() throws Exception {
        start();
        assertTrue(app.screen(), Ui.visibleTexts(screen.getWindow().getDecorView()).contains("TextView(tvLoadingTip): 进入云游戏中..."));
        // These waits prove each request arrived, not their order: area, login with the area's
        // token, launch on the access server, then /launch on the LS it named.
        assertTrue("area asked", serverGot("area /v1/area/access"));
        assertTrue("logged in with the area's token", serverGot("access login ugid="));
        assertTrue(appGot("prepared"));
        assertTrue("game launched on the access server", serverGot("access launch gid=1001"));
        assertTrue("and on the LS the access server named", serverGot("ls /launch"));
        // the launch tells the LS what the device decodes, from the SDK's decoder probes
        JSONObject launch = new JSONObject(CloudGameServer.received().stream().filter(r -> r.startsWith("ls /launch")).findFirst().get()
                .substring("ls /launch ".length()));
        // The codec list must start with H264. H265 must appear exactly when clientSupportHevc is
        // 1.
        JSONArray codecs = launch.getJSONArray("supportCodecs");
        assertEquals(launch.toString(), "H264", codecs.getString(0));
        assertEquals(launch.toString(), launch.getInt("clientSupportHevc") == 1, codecs.toString().contains("H265"));
        assertTrue(launch.toString(), launch.getInt("decoderHeightLimited") >= 720);
        assertTrue("the stream connected: the game started", appGot("status 2040"));
        assertTrue(SuperCloudManager.INSTANCE.isGameStarted());
        assertFalse(CloudGameServer.received().toString(), CloudGameServer.received().stream().anyMatch(r -> r.contains("unknown token")));

        // the screen's end releases the session (and ends the process, as the app is written to)
        app.close();
        // processEnd records where the process was ended; the release must happen from the
        // screen's onDestroy.
        assertTrue(AppDriver.processEnd, AppDriver.processEnd.contains("SuperCloudActivity.onDestroy"));
        assertTrue("stop stream", serverGot("access stop stream ugid="));
        assertTrue("LS session closed", serverGot("ls /cancel"));
        assertTrue("area released", serverGot("area /v1/area/release"));
    }

    @Test
    public void errorPathsEndInTheSdkCodes() throws Exception {
        // a game id that is not a number: refused before any request
        SuperCloudManager.INSTANCE.setGameId("abc");
        // The non-numeric id fails with 1002 and no area request follows.
        start();
        assertTrue(appGot("error 1002"));
        assertFalse(serverGot("area /v1/area/access"));
        app.close();

        // an area reply with an error code: the app's start fails (1001) and the screen closes with its toast
        SuperCloudManager.INSTANCE.setGameId("1001");
        // The next area reply carries this error code, so the start ends in 1001 and a toast.
        CloudGameServer.failArea(4300101);
        start();
        assertTrue(appGot("error 1001"));
        // The result is ignored here; the assert on the next line reports a screen that did not
        // finish.
        Ui.idleUntil(() -> screen.isFinishing(), 2000);
        assertTrue(screen.isFinishing());
        assertEquals("游戏启动失败，请稍后再试", ShadowToast.getTextOfLatestToast());
        app.close();
        // Without this reset and the clear below, the previous scenario's 1001 would satisfy the
        // next appGot at once.
        CloudGameServer.reset();
        sdk.clear();

        // an access server that cannot be reached: the login times out
        CloudGameServer.setAccessDown(true);
        start();
        assertTrue(appGot("error 1001"));
        assertFalse(serverGot("access login"));
        app.close();
        CloudGameServer.reset();
        sdk.clear();

        // the LS refuses the launch twice (one retry): its code (2007), then the failed start
        CloudGameServer.failLaunch(5000001);
        start();
        assertTrue(appGot("error 2007"));
        assertTrue(appGot("error 1001"));
        // Exactly two launch requests: the first and its single retry.
        assertEquals(2, CloudGameServer.received().stream().filter(r -> r.startsWith("ls /launch")).count());
    }

    @Test
    public void aQueuedAreaCountsItsRankDownThenTheGameGoesOn() throws Exception {
        CloudGameServer.setQueue(3);
        start();
        assertTrue("logged in once the queue was left: " + CloudGameServer.received() + " " + ranks, serverGot("access login"));
        // The ranks count down to 1. Leaving the queue shows only as a request ending in rank=0,
        // checked below.
        assertEquals(java.util.Arrays.asList(3, 2, 1), ranks);
        assertEquals("排队中", ShadowToast.getTextOfLatestToast());
        assertTrue(CloudGameServer.received().stream().anyMatch(r -> r.endsWith("rank=0")));
    }

    @Test
    public void theGamesVideoIsRenderedItsStatsReachTheScreenAndBrokenFramesAskForALowerResolution() throws Exception {
        DeviceDecoder.install();
        java.util.concurrent.atomic.AtomicInteger rendered = new java.util.concurrent.atomic.AtomicInteger();
        List<String> params = new CopyOnWriteArrayList<>();
        // These listeners are set before start(), which adds the status, error and prepared ones.
        ILightPlay play = APIFactory.createILightPlay();
        play.setOnFrameRenderedListener((index, timeMs) -> rendered.set(index));
        play.setOnStreamParamsListener(params::add);
        start();
        // rendered holds the last frame index reported, so this waits for index 30 or more.
        assertTrue("frames rendered", Ui.idleUntil(() -> rendered.get() >= 30, 15000));
        assertTrue(Ui.idleUntil(() -> !params.isEmpty()
                && new Gson().fromJson(params.get(params.size() - 1), SuperCloudBean.class).getRecv_fps() > 0, 5000));
        SuperCloudBean stats = new Gson().fromJson(params.get(params.size() - 1), SuperCloudBean.class);
        assertTrue(params.toString(), stats.getDecode_fps() > 0 && stats.getVideo_bitrate() > 0);

        // Four broken frames should make the app ask the stream for a lower resolution, seen as a
        // "stream rtc resolution {" line.
        VideoSource.badFrames(4);
        assertTrue(CloudGameServer.received().toString(), serverGot("stream rtc resolution {"));
    }

    /** The app's listeners during play: the RTT echo with the loss, the stats, stutters (in ms), each status beside its code, a mouse's motion. */
    @Test
    public void theAppsListenersHearThePlay() throws Exception {
        DeviceDecoder.install();
        List<String> heard = new CopyOnWriteArrayList<>();
        List<Long> stutterMs = new CopyOnWriteArrayList<>();
        ILightPlay play = APIFactory.createILightPlay();
        play.setOnNetStatusListener((rttMs, lossRate) -> heard.add("net"));
        play.setOnStatsReportListener(stats -> heard.add("stats " + stats));
        play.setOnCatonListener((frames, durationMs) -> stutterMs.add(durationMs));
        play.setOnStatusExListener((code, json) -> heard.add("ex " + code + " " + json));
        play.setOnGenericMotionListener((view, event) -> heard.add("motion " + event.getSource()));
        start();
        assertTrue(appGot("status 2040"));
        // The extended status for 2040 carries a JSON object with a "msg" field.
        assertTrue(heard.toString(), heard.stream().anyMatch(e -> e.startsWith("ex 2040 {") && e.contains("\"msg\"")));
        assertTrue("RTT echo: " + heard, Ui.idleUntil(() -> heard.contains("net"), 10000));
        assertTrue("stats: " + heard, Ui.idleUntil(() -> heard.stream().anyMatch(e -> e.startsWith("stats {\"receiveBytes\":")), 5000));
        // A wheel at 200,150 must reach the motion listener with a mouse source.
        app.wheel("200,150");
        assertTrue(heard.toString(), heard.contains("motion " + InputDevice.SOURCE_MOUSE));

        VideoSource.badFrames(4);
        assertTrue("stutter: " + stutterMs, Ui.idleUntil(() -> !stutterMs.isEmpty(), 10000));
        // Every stutter reported lasts more than 84 ms and less than 60000 ms.
        assertTrue(stutterMs.toString(), stutterMs.stream().allMatch(ms -> ms > 84 && ms < 60000));
    }

    @Test
    public void serverNotificationsReachTheScreen() throws Exception {
        start();
        assertTrue(appGot("status 2040"));
        // idle warning
        CloudGameServer.notifyGameStatus(9);
        assertTrue(appGot("status 2006"));
        assertEquals("闲置超过8分钟,如果2分钟后还没有操作,游戏会退出", ShadowToast.getTextOfLatestToast());
        // re-enter: a new area, login and launch for the running game
        CloudGameServer.received().clear();
        CloudGameServer.notifySystem(7, "");
        assertTrue(serverGot("area /v1/area/access"));
        assertTrue(serverGot("access launch gid=1001"));
        // kick-off ends the session as the screen is written to
        CloudGameServer.notifySystem(1, "signed in elsewhere");
        assertTrue(appGot("status 2010"));
        Ui.idleUntil(() -> screen.isFinishing(), 2000);
        assertTrue(screen.isFinishing());
    }

    /** An unreachable LS is left for the spare one; a re-enter there ends the old stream and plays on a new launch's stream. */
    @Test
    public void anUnreachableLsIsLeftForTheAccessServersSpareAddressAndAReenterPlaysOn() throws Exception {
        CloudGameServer.setLsUnreachable(true);
        start();
        assertTrue(serverGot("access launch "));
        String launch = CloudGameServer.received().stream().filter(r -> r.startsWith("access launch ")).findFirst().get();
        String unreachable = " url=https://" + launch.substring(launch.indexOf(" ls=") + 4);
        assertTrue("spare addresses asked for the LS that could not be reached: " + CloudGameServer.received(), Ui.idleUntil(() ->
                CloudGameServer.received().stream().anyMatch(r -> r.startsWith("access spare address") && r.endsWith(unreachable)), 15000));
        assertTrue("launched on the spare LS", serverGot("ls /launch"));
        assertTrue(appGot("status 2040"));

        // The first stream's open line; after the re-enter, the same line with " closed " must
        // appear.
        String first = CloudGameServer.received().stream().filter(r -> r.startsWith("stream rtc open ")).findFirst().get();
        CloudGameServer.received().clear();
        CloudGameServer.notifySystem(7, "");
        assertTrue("the old stream ended: " + CloudGameServer.received(), serverGot(first.replace(" open ", " closed ")));
        assertTrue("a new launch", serverGot("ls /launch"));
        assertTrue("its stream", serverGot("stream rtc open "));
        // One status 2040 per launch: the first and the re-entered one.
        assertTrue("the game started again: " + sdk, Ui.idleUntil(() -> sdk.stream().filter("status 2040"::equals).count() == 2, 15000));
    }

    @Test
    public void aHangUpTimeEndsAnIdleSessionWithTheInputTimeout() throws Exception {
        start();
        assertTrue(appGot("status 2040"));
        // An idle limit of 1 is pushed to the server (status 7000 and "session option set"), then
        // idling past it ends in error 2015.
        APIFactory.createILightPlay().resetHangUpTime(1);
        assertTrue("the server took the session options", appGot("status 7000"));
        assertTrue(serverGot("access session option set"));
        assertTrue("idle past it: " + sdk, appGot("error 2015"));
    }
}

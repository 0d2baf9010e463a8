package com.ai.hyp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.util.Base64;

import com.draletro.core.api.APIFactory;
import com.draletro.core.api.ILightPlay;
import com.draletro.play.DeviceDecoder;
import com.draletro.play.api.OnControlVPadCallBack;
import com.draletro.play.api.OnWebAddressCallBack;
import com.prisazo.huyingpai.core.manager.SuperCloudManager;
import com.prisazo.huyingpai.core.view.activity.SuperCloudActivity;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import io.welvilio.SXRouter;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.CloudGameServer;
import stubs.server.StandIns;
import stubs.server.cloud.VideoSource;

/** The app's calls on a running game: pause and resume of the stream, the sound in the background, the web pads. */
@RunWith(RobolectricTestRunner.class)
public class PlayControlsTest {
    private final AppDriver app = new AppDriver();
    /**
     * Status codes the SDK reports, as "status CODE"; copy-on-write so the test thread can read it
     * while the listener adds to it.
     */
    private final List<String> sdk = new CopyOnWriteArrayList<>();
    /**
     * Counts every rendered frame; the pause test compares it before and after stretches of sent
     * frames.
     */
    private final AtomicInteger rendered = new AtomicInteger();
    /**
     * Made fresh in startTheGame, with both listeners set before the screen opens so they are in
     * place when the game starts.
     */
    private ILightPlay play;

    @BeforeClass
    public static void standIns() {
        StandIns.startAll();
    }

    @Before
    public void startTheGame() throws Exception {
        CloudGameServer.reset();
        SuperCloudManager.INSTANCE.setGameId("1001");
        DeviceDecoder.install();
        play = APIFactory.createILightPlay();
        play.setOnStatusListener((code, a, b, c, msg) -> sdk.add("status " + code));
        play.setOnFrameRenderedListener((index, timeMs) -> rendered.incrementAndGet());
        app.open(new Intent(RuntimeEnvironment.getApplication(), SuperCloudActivity.class));
        // Waits up to 15 s for both the start status and a rendered frame, so frames are already
        // flowing before any test pauses.
        assertTrue("the game started: " + sdk, Ui.idleUntil(() -> sdk.contains("status 2040") && rendered.get() > 0, 15000));
    }

    @After
    public void close() {
        app.close();
    }

    /** Waits until the stand-in has sent n more frames. */
    private void serverSends(int frames) throws InterruptedException {
        int until = VideoSource.framesSent() + frames;
        assertTrue(VideoSource.summary(), Ui.idleUntil(() -> VideoSource.framesSent() >= until, 15000));
    }

    @Test
    public void aPausedStreamRendersNothingUntilResumedOrRecovered() throws Exception {
        play.pauseStream();
        serverSends(15);
        int paused = rendered.get();
        serverSends(30);
        assertEquals("frames rendered while paused", paused, rendered.get());
        play.resumeStream();
        // Needs more than five frames past the paused count: paused at 40, the wait ends at 46.
        assertTrue("frames after resumeStream", Ui.idleUntil(() -> rendered.get() > paused + 5, 15000));

        play.pauseStream();
        serverSends(15);
        int pausedAgain = rendered.get();
        // recoverStream is checked from a paused stream as a second way back to rendering.
        play.recoverStream();
        assertTrue("frames after recoverStream", Ui.idleUntil(() -> rendered.get() > pausedAgain + 5, 15000));
    }

    @Test
    public void theGamesSoundIsMutedWhileTheScreenIsStoppedAndBackWhenItResumes() throws Exception {
        // The speaker must be on first, so the later muted check reflects going to the background.
        assertTrue("sound on while playing", Ui.idleUntil(() -> !SXRouter.speakerMuted(), 5000));
        app.home();
        assertTrue("muted in the background", Ui.idleUntil(SXRouter::speakerMuted, 5000));
        app.comeBack();
        assertTrue("sound back", Ui.idleUntil(() -> !SXRouter.speakerMuted(), 5000));
    }

    @Test
    public void theSessionsPadIsCurrentUntilReleasedAndTheWebPadPagesNameAnAllocatedPad() throws Exception {
        List<String> got = new CopyOnWriteArrayList<>();
        // Both callbacks add to got, so the wait ends on success or failure; a failure entry then
        // fails the parseInt below.
        play.allocateControlVPad(new OnControlVPadCallBack() {
            @Override
            public void onSuccess(int vPadId, String msg) {
                got.add("allocated " + vPadId);
            }

            @Override
            public void onFailed(String msg) {
                got.add("failed " + msg);
            }
        }, 1);
        assertTrue(got.toString(), Ui.idleUntil(() -> !got.isEmpty(), 15000));
        int pad = Integer.parseInt(got.get(0).substring("allocated ".length()));
        assertEquals("the session's pad", pad, play.getCurrentVPadId());
        // Released with a null callback; the wait then polls getCurrentVPadId until it falls back
        // to 0.
        play.releaseControlVPad(null, pad);
        assertTrue(CloudGameServer.received().toString(), Ui.idleUntil(() -> play.getCurrentVPadId() == 0, 15000));

        // Each of the two web-pad requests adds one entry, so got grows to 2 and then to 3.
        play.getWebAddressAsync(false, false, address(got));
        assertTrue(got.toString(), Ui.idleUntil(() -> got.size() == 2, 15000));
        play.getMiniProgramParamsAsync(false, address(got));
        assertTrue(got.toString(), Ui.idleUntil(() -> got.size() == 3, 15000));
        // When no entry starts with http, got's whole text is used instead, so the assertion
        // message shows what did arrive.
        String url = got.stream().filter(s -> s.startsWith("http")).findFirst().orElse(got.toString());
        assertTrue(url, url.startsWith("http://gamepad.example/joystick/product/index.html#/v3?add="));
        String json = got.stream().filter(s -> s.startsWith("{")).findFirst().orElse(got.toString());
        // each call allocates its own pad: the page and the JSON name the pads the access server allocated
        int urlPad = pad(url.replaceAll(".*[?&]vPadId=([^&]*).*", "$1"));
        // The JSON holds the pad id as text, encoded the same way as the URL's vPadId.
        int jsonPad = pad(new JSONObject(json).getString("vPadId"));
        List<String> allocated = CloudGameServer.received();
        assertTrue(allocated.toString(), urlPad != jsonPad && allocated.stream().anyMatch(r -> r.endsWith(" -> " + urlPad))
                && allocated.stream().anyMatch(r -> r.endsWith(" -> " + jsonPad)));
    }

    /**
     * URL-decodes, Base64-decodes and trims the text, then parses the pad id; any text that isn't
     * base64 of a number throws and fails the test.
     */
    private static int pad(String encoded) throws Exception {
        return Integer.parseInt(new String(Base64.decode(URLDecoder.decode(encoded, "UTF-8"), Base64.DEFAULT), StandardCharsets.UTF_8).trim());
    }

    /**
     * Puts the address, or a "failed" entry, into got, so the size waits above end either way.
     */
    private static OnWebAddressCallBack address(List<String> got) {
        return new OnWebAddressCallBack() {
            @Override
            public void onSuccess(String address) {
                got.add(address);
            }

            @Override
            public void onFailed(String msg) {
                got.add("failed " + msg);
            }
        };
    }
}

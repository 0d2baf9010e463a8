/*
 * Runs the hall activity in its cloud mode and talks to it through a CloudPeer standing in for the
 * TV across the bridge service. tv.send sends a typed message and returns its mid, tv.await waits
 * for a message of a type, and acked, refused and count record what the far end saw. The peer is
 * created before the hall opens, and the hall is idled 100 ms before each test starts. Teardown
 * switches the cloud flag off before closing, then disconnects and resets CloudBridge and sets the
 * channel detector to "shafa" for the next test.
 */
package com.ai.hyp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.prisazo.channel.info.ChannelDetector;
import com.prisazo.game.manager.ApiManager;
import com.prisazo.game.utils.SharedPreferencesUtil;
import com.prisazo.huyingpai.core.MainActivity;
import com.prisazo.huyingpai.core.constant.Constant;
import com.prisazo.huyingpai.core.manager.CloudBridge;
import com.vrviu.ls.bridge.BridgeService;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.StandIns;

/** The cloud build's hall (Constant.IS_CLOUD) and its message channel to the TV through the bridge service. */
@RunWith(RobolectricTestRunner.class)
public class CloudSideTest {
    private final AppDriver app = new AppDriver();
    /**
     * A new peer for each test, so counts and acknowledgements never carry over.
     */
    private CloudPeer tv;
    private MainActivity hall;

    @BeforeClass
    public static void standIns() {
        StandIns.startAll();
    }

    @Before
    public void openTheCloudHall() throws Exception {
        SharedPreferencesUtil.putBoolean(Constant.PRIVACY_SHOW_KEY, true);
        Constant.INSTANCE.setIS_CLOUD(true); // what TVApp copies from the cloud build's BuildConfig
        // The peer exists before the hall opens, so the hall's first bridge messages have a far
        // end.
        tv = CloudPeer.cloudSide();
        hall = (MainActivity) app.open(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        app.idle(100);
    }

    @After
    public void close() {
        Constant.INSTANCE.setIS_CLOUD(false); // the cloud hall ends the process on destroy
        app.close();
        CloudBridge.INSTANCE.disconnect(RuntimeEnvironment.getApplication());
        CloudBridge.INSTANCE.reset();
        ChannelDetector.getInstance().init("shafa");
    }

    private static JsonObject json(String text) {
        // Parses text that must be a JSON object; other JSON fails the cast.
        return JsonParser.parseString(text).getAsJsonObject();
    }

    private String deviceInfo(String channel) {
        // A device_info with an empty second argument. Only currentChannel varies between tests;
        // channelCode, devid, url and envType are fixed.
        return tv.send("device_info", "", "{\"channelCode\":\"27\",\"devid\":\"tv-1\",\"project\":\"hyp\",\"currentChannel\":\""
                + channel + "\",\"url\":\"https://hall.tvapp.example/index.html?old=1\",\"envType\":\"2\"}");
    }

    @Test
    public void hallWaitsForDeviceInfoThenLoadsWithItsChannelAndUrlAndDismissesTheLoading() throws Exception {
        // The hall loads nothing until device_info arrives.
        assertNull("no page before device_info", HallPage.webView(hall).getUrl());
        String mid = deviceInfo("migu");
        JsonObject dismiss = tv.await("loading_dismiss", 8000);
        assertNotNull(dismiss);
        assertTrue("the hall acknowledged device_info", tv.acked.contains(mid));
        // The hall holds channel code "my", not the "27" sent, and loading_dismiss reports the
        // same code.
        assertEquals("my", Constant.INSTANCE.getCHANNEL_CODE());
        assertEquals("my", json(dismiss.get("data").getAsString()).get("channelCode").getAsString());
        String url = HallPage.webView(hall).getUrl();
        // The page URL keeps the sent host and path but drops the "old=1" query. The new query is
        // v=digits, item=the channel code, env_type from envType and channel from currentChannel.
        assertTrue(url, url.matches("https://hall\\.tvapp\\.example/index\\.html\\?v=\\d+&item=my&env_type=2&channel=migu"));
        // the cloud SDK's own frames: its sequence range starts at 0x4000
        assertTrue(dismiss.get("mid").getAsString(), dismiss.get("mid").getAsString().startsWith("4"));
    }

    @Test
    public void theLaunchersDevidIsTheDeviceIdThePageGets() throws Exception {
        deviceInfo("migu");
        assertNotNull(tv.await("loading_dismiss", 8000));
        // The page's getSystemInfoSync answers with devid from device_info as deviceUUID.
        JsonObject info = json(new BaseWebChromeClientAccess(hall).prompt("{\"api\":\"system/getSystemInfoSync\",\"params\":\"{}\"}"));
        assertEquals("tv-1", info.getAsJsonObject("res").get("deviceUUID").getAsString());
    }

    @Test
    public void loginOnASpecialChannelGoesToTheTvAndOnlyTheMatchingAnswerLogsTheHallIn() throws Exception {
        deviceInfo("huawei");
        assertNotNull(tv.await("loading_dismiss", 8000));
        HallPage.loaded(hall);
        // On the "huawei" channel, a third-party login answers success at once and forwards a
        // login_request naming the channel.
        assertEquals("success", json(HallPage.call(hall, "router/login", "{\"loginType\":\"Third\"}")).get("type").getAsString());
        JsonObject request = tv.await("login_request", 8000);
        assertNotNull(request);
        assertEquals("huawei", json(request.get("data").getAsString()).get("channelName").getAsString());

        // gameEvent is JSON holding a data field that is itself a JSON string, so it is escaped
        // twice.
        String gameEvent = "{\"type\":1,\"data\":\"{\\\"memberId\\\":\\\"m-42\\\",\\\"userId\\\":\\\"u-42\\\",\\\"uid\\\":42}\"}";
        JsonObject answer = new JsonObject();
        answer.addProperty("channelCode", "70");
        answer.addProperty("gameEvent", gameEvent);
        // An answer tied to a different request must be ignored; the member id stays unchanged
        // after 300 ms.
        tv.send("login_response", "another-request", answer.toString());
        app.idle(300);
        assertNotEquals("m-42", ApiManager.getInstance().getMemberId());
        // tv.answer replies to the pending login_request, and only this answer logs the hall in.
        tv.answer("login_response", answer.toString());
        assertTrue(Ui.idleUntil(() -> "m-42".equals(ApiManager.getInstance().getMemberId()), 8000));
        JsonObject loginInfo = HallPage.lastAppMessage(hall).getAsJsonObject("data");
        assertEquals("system/LoginInfo", loginInfo.get("api").getAsString());
        // and the hall tells the TV who is logged in
        assertTrue(tv.await("login_sync", 8000).get("data").getAsString().contains("m-42"));
    }

    @Test
    public void exitFromTheTvGoesToThePageAndTheHallAnswersExitDone() throws Exception {
        deviceInfo("migu");
        assertNotNull(tv.await("loading_dismiss", 8000));
        HallPage.loaded(hall);
        // A TV exit reaches the page as system/onBackPressed. The page's system/exit call then
        // sends exit_done back and finishes the hall.
        tv.send("exit", "", "{\"channelCode\":\"27\"}");
        assertTrue(Ui.idleUntil(() -> {
            JsonObject m = HallPage.lastAppMessage(hall);
            return m != null && m.has("data") && "system/onBackPressed".equals(m.getAsJsonObject("data").get("api").getAsString());
        }, 8000));
        HallPage.call(hall, "system/exit", "{}");
        assertNotNull(tv.await("exit_done", 8000));
        app.idle(300);
        assertTrue(hall.isFinishing());
    }

    @Test
    public void aMessageTheBridgeRefusesIsSentAgainWhenTheServiceComesBack() throws Exception {
        // With the far end down, the peer refuses messages: the acknowledgement of device_info and
        // loading_dismiss make 2.
        tv.up = false;
        deviceInfo("migu");
        // the acknowledgement of device_info and loading_dismiss are refused
        assertTrue(Ui.idleUntil(() -> tv.refused.get() == 2, 8000));
        assertEquals(0, tv.count("loading_dismiss"));
        // the bridge service restarts and the far end is there again
        tv.up = true;
        // Ending the first bound connection acts as a bridge-service restart. The hall resends the
        // refused loading_dismiss exactly once.
        ServiceConnection connection = shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().get(0);
        connection.onServiceDisconnected(new ComponentName(BridgeService.PACKAGE, BridgeService.class.getName()));
        assertNotNull(tv.await("loading_dismiss", 8000));
        assertEquals(1, tv.count("loading_dismiss"));
    }
}

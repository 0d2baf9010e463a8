/*
 * Checks three behaviours of the channel's client side, with a CloudPeer as the cloud app. Device
 * info is resent until it is acknowledged and stops after that. A request from the cloud is
 * acknowledged and answered with its own request id. Closing the pay page opened for a cloud pay
 * request answers that request as cancelled. Each test gets a peer that hooks PlayerControl's
 * sender before CloudBridge.init runs; afterwards the bridge is disconnected and reset before the
 * peer gives the sender back.
 */
package com.ai.hyp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.brivetor.web.WebViewActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.prisazo.game.manager.ApiManager;
import com.prisazo.game.manager.MemberInfoManager;
import com.prisazo.huyingpai.core.constant.Constant;
import com.prisazo.huyingpai.core.manager.CloudBridge;
import com.prisazo.huyingpai.core.manager.SuperCloudManager;
import com.prisazo.huyingpai.core.view.activity.SuperCloudActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import stubs.server.StandIns;

/**
 * The launcher's end of the cloud message channel (CloudBridge client side, the client message SDK) at the
 * boundary it has: frames handed to PlayerControl's sender, frames from the cloud through the game-data listener.
 */
@RunWith(RobolectricTestRunner.class)
public class ClientSideTest {
    private CloudPeer cloud;

    @BeforeClass
    public static void standIns() {
        StandIns.startAll();
    }

    @Before
    public void openTheChannel() {
        cloud = CloudPeer.clientSide(true);
        CloudBridge.INSTANCE.init(RuntimeEnvironment.getApplication(), false);
    }

    @After
    public void close() {
        CloudBridge.INSTANCE.disconnect(RuntimeEnvironment.getApplication());
        CloudBridge.INSTANCE.reset();
        cloud.close();
    }

    @Test
    public void deviceInfoIsSentAgainUntilTheCloudAcknowledgesIt() throws Exception {
        // With acks withheld, the peer still records every frame, so the launcher's resends pile
        // up until at least two copies arrive.
        cloud.acking = false;
        CloudBridge.INSTANCE.sendDeviceInfo("27", "tv-1", "hyp", "", "", "shafa", "https://hall.tvapp.example/", "3");
        assertTrue(Ui.idleUntil(() -> cloud.count("device_info") >= 2, 10000));
        JsonObject first = cloud.received.get(0);
        assertEquals("tv-1", JsonParser.parseString(first.get("data").getAsString()).getAsJsonObject().get("devid").getAsString());
        // each send is a frame of its own; the client's sequence numbers stay below 0x4000
        int seq = Integer.parseInt(first.get("mid").getAsString().split("-")[0], 16);
        assertTrue(seq >= 1 && seq <= 0x3fff);
        assertTrue(!first.get("mid").equals(cloud.received.get(1).get("mid")));

        // Once acks flow again, the peer acknowledges the third send through a post on the main
        // looper. After that, no further copy may arrive during three more seconds of looper time.
        cloud.acking = true;
        assertTrue(Ui.idleUntil(() -> cloud.count("device_info") >= 3, 10000));
        long sent = cloud.count("device_info");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("no resend once acknowledged", sent, cloud.count("device_info"));
    }

    @Test
    public void aRequestFromTheCloudIsAcknowledgedAndAnsweredWithItsRequestId() throws Exception {
        // the play screen registers its handler of the cloud's requests as it starts
        AppDriver app = new AppDriver();
        app.open(new Intent(RuntimeEnvironment.getApplication(), SuperCloudActivity.class));
        String mid = cloud.send("system_info_request", "req-7", "{\"channelCode\":\"27\"}");
        JsonObject response = cloud.await("system_info_response", 8000);
        assertNotNull(response);
        // The peer records the mid of every ack the app sends, so this shows that the request
        // frame itself was acknowledged.
        assertTrue("the launcher acknowledged the request", cloud.acked.contains(mid));
        assertEquals("req-7", response.get("requestId").getAsString());
        JsonObject data = JsonParser.parseString(response.get("data").getAsString()).getAsJsonObject();
        // Compared with the app's own channel code from Constant, not with the value the request
        // carried.
        assertEquals(Constant.INSTANCE.getCHANNEL_CODE(), data.get("channelCode").getAsString());
        // gameEvent is JSON text inside the data's JSON text, which is itself text inside the
        // frame, so each level is parsed separately.
        JsonObject info = JsonParser.parseString(data.get("gameEvent").getAsString()).getAsJsonObject();
        assertEquals("success", info.get("type").getAsString());
        app.close();
    }

    @Test
    public void closingTheForwardedPayPageAnswersTheCloudAsUserCancelledAtOnce() throws Exception {
        StandIns.startAll();
        SuperCloudManager.INSTANCE.setGameId("1001");
        cloud.close(); // here the play screen's stream carries the channel, as in the launcher run
        CloudPeer cloudApp = CloudPeer.clientSide(false);
        AppDriver driver = new AppDriver();
        try {
            SuperCloudActivity screen = (SuperCloudActivity) driver.open(new Intent(RuntimeEnvironment.getApplication(), SuperCloudActivity.class));
            assertNotNull("the stream carries the channel", cloudApp.await("device_info", 20000));
            // memberInfo is a JSON string inside the data string. The wait proves the sync reached
            // ApiManager before the pay request is sent.
            cloudApp.send("login_sync", "", "{\"channelCode\":\"27\",\"memberInfo\":\"{\\\"memberId\\\":\\\"m-1\\\",\\\"userId\\\":\\\"u-1\\\"}\"}");
            assertTrue(Ui.idleUntil(() -> "m-1".equals(ApiManager.getInstance().getMemberId()), 8000));
            cloudApp.send("pay_request", "pay-1", "{\"channelName\":\"shafa\",\"payInfo\":\"\",\"params\":\"{}\"}");
            assertTrue("the pay page opens", Ui.idleUntil(() -> shadowOf(screen).peekNextStartedActivity() != null, 8000));
            Activity pay = driver.open(shadowOf(screen).getNextStartedActivity());
            assertEquals(WebViewActivity.class, pay.getClass());
            pay.onBackPressed();
            // Back finishes the pay page; settle destroys it so its onDestroy runs, then goes on
            // from the topmost activity still alive.
            driver.settle();
            // well before CloudBridge's 50 s request timeout on the cloud side (the app's clock runs no faster than real time here)
            JsonObject response = cloudApp.await("pay_response", 15000);
            assertNotNull("pay_response after the pay page closed", response);
            assertEquals("pay-1", response.get("requestId").getAsString());
            JsonObject data = JsonParser.parseString(response.get("data").getAsString()).getAsJsonObject();
            JsonObject payEvent = JsonParser.parseString(data.get("gameEvent").getAsString()).getAsJsonObject();
            // userCancelled sits in the pay event's own data string, a third level of nested JSON
            // text; the whole event is used as the failure message.
            assertTrue(payEvent.toString(), JsonParser.parseString(payEvent.get("data").getAsString()).getAsJsonObject().get("userCancelled").getAsBoolean());
        } finally {
            driver.close();
            MemberInfoManager.getInstance().resetMemberInfo(); // the synced member is a static that outlives the test
            cloudApp.close();
        }
    }
}

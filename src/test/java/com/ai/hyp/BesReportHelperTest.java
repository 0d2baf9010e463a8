package com.ai.hyp;

import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.lanvezo.LanvezoTestEnv;
import com.prisazo.channel.info.ChannelDetector;
import com.prisazo.huyingpai.core.manager.AppActivityManager;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.BlogLogServer;

@RunWith(RobolectricTestRunner.class)
public class BesReportHelperTest {
    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        AppActivityManager.INSTANCE.init(app);
        ChannelDetector.getInstance().setCurrentChannel("bestv");
        LanvezoTestEnv.start(app);
    }

    @Test
    public void reportsReachTheLogServer() {
        BesReportHelper.INSTANCE.playEventReport("v-9", "Film", 100L, 40L, 2);
        BesReportHelper.INSTANCE.playSearch("tea");
        BesReportHelper.INSTANCE.selectTab("games");
        BesReportHelper.INSTANCE.selectTag("race");
        BesReportHelper.INSTANCE.logout();
        BesReportHelper.INSTANCE.appEnd(20);
        // Waits until every expected event has arrived; the logout and exit events are matched on
        // the imei field, not on anything these calls passed.
        LanvezoTestEnv.await(() -> has("play", "video_id", "v-9") && has("search", "keyword", "tea")
                && has("selectTab", "tab_name", "games") && has("selectFavTag", "tag", "race")
                && has("logout", "imei", "imei-1") && has("appExit", "imei", "imei-1"));
        // optString reads the field as text, so a number 2 and a string "2" both match.
        assertTrue(has("play", "bhv_value", "2"));
    }

    /**
     * Scans every logged event in order. optString gives "" for a missing field, so an event
     * without the key matches only an empty value.
     */
    private static boolean has(String action, String key, String value) {
        for (JSONObject event : BlogLogServer.EVENTS) {
            if (action.equals(event.optString("action")) && value.equals(event.optString(key))) return true;
        }
        return false;
    }
}

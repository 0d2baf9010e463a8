package com.ai.hyp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.lanvezo.LanvezoTestEnv;
import com.prisazo.channel.info.ChannelDetector;
import com.prisazo.huyingpai.R;
import com.prisazo.huyingpai.core.manager.AppActivityManager;
import com.prisazo.huyingpai.core.view.activity.BestvAuthActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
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
    public void refusedUserAuthOpensTheFailureScreen() {
        Activity top = Robolectric.buildActivity(Activity.class).setup().get();
        BesReportHelper.INSTANCE.authUser("member-7");
        Intent next = shadowOf(top).getNextStartedActivity();
        assertEquals(BestvAuthActivity.class.getName(), next.getComponent().getClassName());
        BestvAuthActivity screen = Robolectric.buildActivity(BestvAuthActivity.class, next).setup().get();
        String shown = ((TextView) screen.findViewById(R.id.tv_error_msg)).getText().toString();
        assertTrue(shown, shown.contains("设备报备失败"));
    }

    @Test
    public void reportsReachTheLogServer() {
        BesReportHelper.INSTANCE.playEventReport("v-9", "Film", 100L, 40L, 2);
        BesReportHelper.INSTANCE.playSearch("tea");
        BesReportHelper.INSTANCE.selectTab("games");
        BesReportHelper.INSTANCE.selectTag("race");
        BesReportHelper.INSTANCE.logout();
        BesReportHelper.INSTANCE.appEnd(20);
        LanvezoTestEnv.await(() -> has("play", "video_id", "v-9") && has("search", "keyword", "tea")
                && has("selectTab", "tab_name", "games") && has("selectFavTag", "tag", "race")
                && has("logout", "imei", "imei-1") && has("appExit", "imei", "imei-1"));
        assertTrue(has("play", "bhv_value", "2"));
    }

    private static boolean has(String action, String key, String value) {
        for (JSONObject event : BlogLogServer.EVENTS) {
            if (action.equals(event.optString("action")) && value.equals(event.optString(key))) return true;
        }
        return false;
    }
}

package com.prisazo.base.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Umeng through AppUMeng.getInstance(), the form HypApp and the pages use: start, consent, account, events. */
@RunWith(RobolectricTestRunner.class)
public class AppUMengTest {
    @Test
    public void settingsAccountAndEventsReachUmeng() {
        Application app = RuntimeEnvironment.getApplication();
        AppUMeng.getInstance().preInit(app, "YOUR_UMENG_APP_KEY", "", "hyp_27");
        assertEquals("YOUR_UMENG_APP_KEY", UMConfigure.appKey);
        assertEquals("hyp_27", UMConfigure.channel);
        assertEquals(MobclickAgent.PageMode.AUTO, MobclickAgent.pageMode);
        AppUMeng.getInstance().init(app);
        assertTrue(UMConfigure.initialized);
        assertEquals("hyp_27", UMConfigure.channel);

        AppUMeng.getInstance().loginSuccess("42");
        assertEquals("42", MobclickAgent.profileId);
        HashMap<String, Object> attrs = new HashMap<>();
        attrs.put("page", "hall");
        AppUMeng.getInstance().onEventObject("open", attrs);
        assertEquals("open", MobclickAgent.EVENTS.get(MobclickAgent.EVENTS.size() - 1).getKey());
        assertEquals("hall", MobclickAgent.EVENTS.get(MobclickAgent.EVENTS.size() - 1).getValue().get("page"));
        AppUMeng.getInstance().logout();
        assertNull(MobclickAgent.profileId);
        AppUMeng.getInstance().killProcess();
        assertTrue(MobclickAgent.processKilled);
    }
}

/*
 * Checks that log events which fail to upload while the log server is down stay in LogDao's
 * default-type store. They go out at the next BlogSdkUtils.init together with the appExit event
 * written by AuthSdk.appEnd, after which both rows leave the store.
 */
package com.lanvezo.blog;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ComponentCallbacks2;

import com.lanvezo.LanvezoTestEnv;
import com.lanvezo.blog.storage.LogDao;
import com.lanvezo.ott.auth.AuthSdk;
import com.lanvezo.ott.blog.BlogSdkUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubs.server.BlogLogServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BLogSdkTest {
    /**
     * Brings the log server back up even when a test fails midway, so later tests do not start
     * against a down server.
     */
    @After
    public void serverUp() {
        BlogLogServer.setDown(false);
    }

    @Test
    public void failedBatchIsKeptAndSentOneByOneWithTheLastSessionsExitAtNextStart() {
        Application app = RuntimeEnvironment.getApplication();
        LanvezoTestEnv.start(app);
        // With the server down, both the search event and the exit event end up stored; the wait
        // polls the store rather than a callback.
        BlogLogServer.setDown(true);
        BlogSdkUtils.playSearch("kept-1");
        AuthSdk.appEnd();
        LanvezoTestEnv.await(() -> stored("kept-1"));
        // Delivers the trim-memory signal an app gets when its UI is hidden, before the restart
        // below.
        app.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN);

        BlogLogServer.setDown(false);
        int before = BlogLogServer.REQUESTS.size();
        BlogSdkUtils.init(app, "ch", "ch", true);
        LanvezoTestEnv.await(() -> received("search", "kept-1") && received("appExit", "app_live_time"));
        // The requests made since the restart must include one the server logs as "GET 1".
        assertTrue(BlogLogServer.REQUESTS.subList(before, BlogLogServer.REQUESTS.size()).contains("GET 1"));
        LanvezoTestEnv.await(() -> !stored("kept-1") && !stored("app_live_time"));
    }

    /**
     * True while any stored default-type row has a data field containing the text.
     */
    private static boolean stored(String text) {
        for (java.util.Map<String, String> row : LogDao.queryAllLogs(BGlobal.UploadType.TYPE_DEFAULT)) {
            if (row.get("data").contains(text)) return true;
        }
        return false;
    }

    /**
     * True once the server has received an event with the given action whose JSON contains the
     * text anywhere.
     */
    private static boolean received(String action, String text) {
        for (JSONObject event : BlogLogServer.EVENTS) {
            if (action.equals(event.optString("action")) && event.toString().contains(text)) return true;
        }
        return false;
    }
}

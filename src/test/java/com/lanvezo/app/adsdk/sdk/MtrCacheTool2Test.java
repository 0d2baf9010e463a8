/*
 * Checks MtrCacheTool2's download cache against a MockWebServer. In the first test a download cut
 * part way fails and the next call resumes it with a Range request. A complete file is then served
 * without a request, and an entry whose saved time is older than seven days is dropped along with
 * its file. The second test has the server answer the resume with the whole body, which must
 * replace the partial file rather than be appended to it.
 */
package com.lanvezo.app.adsdk.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.lanvezo.app.adsdk.util.MUtils;

import java.io.File;
import java.nio.file.Files;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.SocketPolicy;
import okio.Buffer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.AdMaterialServer;

@RunWith(RobolectricTestRunner.class)
public class MtrCacheTool2Test {
    @Test
    public void cutDownloadResumesWithRangeAndExpiresAfterSevenDays() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MockWebServer server = AdMaterialServer.start();
        String url = server.url("/ad/spot.mp4?size=5000").toString();
        StringBuilder path = new StringBuilder();

        // AdMaterialServer stops the body after 1200 of the 5000 bytes, so the first load returns
        // false and the second must fetch only the rest, starting at byte 1200.
        AdMaterialServer.cutAfter(1200);
        assertFalse(MtrCacheTool2.normal_load(url, "mp4", app, path));
        assertTrue(MtrCacheTool2.normal_load(url, "mp4", app, path));
        assertEquals("bytes=1200-", AdMaterialServer.RANGES.get(AdMaterialServer.RANGES.size() - 1));
        File file = new File(path.toString());
        assertArrayEquals(AdMaterialServer.content("/ad/spot.mp4", 5000), Files.readAllBytes(file.toPath()));

        // With the file complete, a third load must return true without any new request reaching
        // the server.
        int requests = server.getRequestCount();
        assertTrue(MtrCacheTool2.normal_load(url, "mp4", app, new StringBuilder()));
        assertEquals(requests, server.getRequestCount());

        // Stamps the entry, keyed by MUtils.SHA1 of the URL, eight days back (8 × 24 × 3600 × 1000
        // ms), which is past seven days, so check_loaded reports it missing and deletes the file.
        app.getSharedPreferences(AdConstants.PROFILE_KEY, 0).edit()
                .putLong(MUtils.SHA1(url), System.currentTimeMillis() - 8L * 24 * 3600 * 1000).commit();
        assertFalse(MtrCacheTool2.check_loaded(url, "mp4", app, null));
        assertFalse(file.exists());
        server.shutdown();
    }

    @Test
    public void resumeAnsweredWithTheWholeFileRewritesIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        byte[] all = AdMaterialServer.content("/ad/whole.mp4", 3000);
        MockWebServer server = new MockWebServer();
        // The first response sends 1000 bytes, announces 3000 and then disconnects, leaving a
        // partial file; the second sends all 3000 bytes, and the result must equal the content
        // exactly rather than the 1000 kept bytes followed by the full body.
        server.enqueue(new MockResponse().setBody(new Buffer().write(all, 0, 1000))
                .setHeader("Content-Length", all.length).setSocketPolicy(SocketPolicy.DISCONNECT_AT_END));
        server.enqueue(new MockResponse().setBody(new Buffer().write(all)));
        server.start();
        String url = server.url("/ad/whole.mp4").toString();
        StringBuilder path = new StringBuilder();
        // The first load fails on the dropped connection and the second must finish the file.
        assertFalse(MtrCacheTool2.normal_load(url, "mp4", app, path));
        assertTrue(MtrCacheTool2.normal_load(url, "mp4", app, path));
        assertArrayEquals(all, Files.readAllBytes(new File(path.toString()).toPath()));
        server.shutdown();
    }
}

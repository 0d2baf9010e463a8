package com.ai.hyp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Environment;

import com.draletro.core.api.APIFactory;
import com.draletro.core.api.ILightPlay;
import com.draletro.core.datacenter.DataCenter3;
import com.draletro.play.api.OnScreenshotCallBack;
import com.prisazo.huyingpai.core.manager.SuperCloudManager;
import com.prisazo.huyingpai.core.view.activity.SuperCloudActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaScannerConnection;

import stubs.server.CloudGameServer;
import stubs.server.StandIns;
import stubs.server.cloud.CloudFiles;

/** The running game's files on the play screen: the LS's screenshot, and its file saved through the engine's file service. */
@RunWith(RobolectricTestRunner.class)
public class CloudPlayFilesTest {
    @BeforeClass
    public static void standIns() {
        StandIns.startAll();
    }

    @Test
    public void screenshotComesFromTheLsAndItsFileLandsInTheAlbumFromTheSessionsFileService() throws Exception {
        CloudGameServer.reset();
        SuperCloudManager.INSTANCE.setGameId("1001");
        AppDriver app = new AppDriver();
        List<String> events = new CopyOnWriteArrayList<>();
        // The play API and its listeners are set up before the screen opens, so every status from
        // the launch is recorded into events.
        ILightPlay play = APIFactory.createILightPlay();
        play.setOnStatusListener((code, a, b, c, msg) -> events.add("status " + code));
        MediaSteps.listen(play, events);
        app.open(new Intent(RuntimeEnvironment.getApplication(), SuperCloudActivity.class));
        // The screenshot is requested only once status 2040 has been recorded; on a timeout, the
        // recorded events appear in the failure message.
        assertTrue(events.toString(), Ui.idleUntil(() -> events.contains("status 2040"), 15000));

        CompletableFuture<byte[]> shot = new CompletableFuture<>();
        play.startScreenshot(new OnScreenshotCallBack() {
            @Override
            public void onSuccess(byte[] data) {
                shot.complete(data);
            }

            @Override
            public void onFailed(String msg) {
                shot.completeExceptionally(new AssertionError(msg));
            }
        });
        // Blocks for up to 10 seconds of real time; a failed screenshot surfaces here as the
        // AssertionError, wrapped in an ExecutionException.
        byte[] png = shot.get(10, TimeUnit.SECONDS);
        assertArrayEquals(CloudFiles.file(DataCenter3.getInstance().getSession().getFlowId(), "screenshot-1.png"), png);

        // the album save: a download task on the file URL of the launch's engine address and key
        play.saveFile("screenshot-1.png", 0);
        // The expected file sits in a DCIM folder inside the public DCIM directory, so the name
        // appears twice.
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "DCIM/screenshot-1.png");
        assertTrue(events.toString(), Ui.idleUntil(() -> events.stream().anyMatch(e -> e.contains("AFTER_FILE_SAVED_TO_ALBUM_SUCCESS")), 10000));
        assertArrayEquals(png, Files.readAllBytes(saved.toPath()));
        // The saved path must also have been passed to the media scanner.
        assertTrue("the album's media store entry", ShadowMediaScannerConnection.getSavedPaths().contains(saved.getAbsolutePath()));
        app.close();
    }
}

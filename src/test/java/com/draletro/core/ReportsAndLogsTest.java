package com.draletro.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.draletro.core.api.APIFactory;
import com.draletro.core.api.ILightPlay;
import com.draletro.core.cloudconfigcenter.CloudConfigCenter;
import com.draletro.core.cloudconfigcenter.CloudConfigManager;
import com.draletro.core.common.LogSwitches;
import com.draletro.core.common.log.VIULogger;
import com.draletro.core.common.upload.IUploadListener;
import com.draletro.core.controlstreamer.ControlStreamPacket;
import com.draletro.core.datareport.appreport.AppEvent;
import com.draletro.core.datareport.appreport.AppReportCode;
import com.draletro.core.datareport.appreport.AppReportManager;
import com.draletro.core.datareport.appreport.AppReporter;
import com.draletro.core.datareport.qualityReport.QualityReportCollection;
import com.draletro.core.datareport.qualityReport.QualityReporter;
import com.draletro.core.helper.PrefsHelper;
import com.draletro.play.config.PlayConfig;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import stubs.server.CloudPlayReportServer;
import stubs.server.StandIns;

/** The SDK's reports, logs, cloud config and debug switches, started as the SDK starts them, on the stand-ins. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ReportsAndLogsTest {
    private Application app;
    private ILightPlay sdk;

    @Before
    public void startSdk() {
        StandIns.startAll();
        CloudPlayReportServer.REPORTS.clear();
        app = RuntimeEnvironment.getApplication();
        sdk = APIFactory.createILightPlay();
        sdk.initSDK(app, "user-1", "ak-test", "secret");
    }

    /** init starts app-event reporting: the init event reaches the report server with the SDK's common fields. */
    @Test
    public void initEventReachesTheReportServer() {
        await(() -> report(AppEvent.CODE_INIT_START.reportCode(), null) != null);
        JSONObject event = report(AppEvent.CODE_INIT_START.reportCode(), null);
        assertEquals("Android", event.optString("sdk_type"));
        assertTrue(event.optString("desc").endsWith(AppEvent.CODE_INIT_START.reportCodeMsg()));
    }

    /** A terminal report that the server refuses is kept under its sign and sent when reporting starts again. */
    @Test
    public void refusedTerminalReportIsKeptAndSentAtTheNextStart() {
        await(() -> report(AppEvent.CODE_INIT_START.reportCode(), null) != null);
        CloudPlayReportServer.failNextReport("kept-report");
        AppReporter.getInstance().report(AppReportCode.CODE_CONFIG_HTTP_FILE_FAILED, "kept-report");
        await(() -> keptReports() == 1);
        assertEquals(null, report(AppReportCode.CODE_CONFIG_HTTP_FILE_FAILED.reportCode(), "kept-report"));

        AppReportManager.getInstance().start();
        await(() -> report(AppReportCode.CODE_CONFIG_HTTP_FILE_FAILED.reportCode(), "kept-report") != null);
        await(() -> keptReports() == 0);
    }

    /** Stream numbers fed through the stream's entry points reach the minute, detail and LS reports when play stops. */
    @Test
    public void qualityReportsCarryTheStreamsNumbers() {
        QualityReportCollection entry = QualityReportCollection.getInstance();
        entry.getCollector().setRttAndLossRate(42, 150);
        for (int i = 1; i <= 5; i++) {
            entry.getReport().recordReceive(0, 1000, i * 16L);
            entry.getReport().markRendered(0, i * 16L);
        }
        ControlStreamPacket stat = new ControlStreamPacket();
        stat.vNumber = 4;
        stat.intValues = new int[]{11, 12, 13, 14};
        entry.getStatCollector().onQualityStat(stat);
        entry.getStatCollector().onSendFps(Arrays.asList(59, 60));
        assertEquals(13, entry.getCurrent().getEntry().getAudioEncode());
        // exactly one tick (due within a second of the start) takes the fed second: advance runs the app's clock
        // faster than the wall clock that names the seconds, so a second tick could overwrite it in the same second
        advance(1000);
        runDueTicks();

        QualityReporter.getInstance().stop();
        // the five frames received, in one second or in two where the 1-second tick (its own thread) fell among them
        await(() -> histogramHas(4800003, "rtt", 42) && histogramTotals(4800002, "receive_fps", 5)
                && report(AppReportCode.CODE_MIGU_GROUP_DATA_REPORT_2.reportCode(), "ls_send_fps") != null
                && report(AppReportCode.CODE_MIGU_GROUP_DATA_REPORT_2.reportCode(), "lsAudioCapture") != null);
    }

    /** A quality collection stopped and started again, as for a second play, still sends its minute report. */
    @Test
    public void qualityCollectionStartedAgainStillReports() {
        QualityReporter.getInstance().getCollector().stop();
        QualityReporter.getInstance().getCollector().start();
        QualityReportCollection.getInstance().getCollector().setRttAndLossRate(42, 150);
        advance(1000);
        runDueTicks();

        QualityReporter.getInstance().stop();
        await(() -> histogramHas(4800003, "rtt", 42));
    }

    /** In overtime the minute report's rtt still holds each second's RTT sample. */
    @Test
    public void overtimeQualityReportKeepsTheRtt() {
        PlayConfig.getInstance().putConfig("overtime", "{\"start_overtime\":true}");
        try {
            QualityReportCollection.getInstance().getCollector().setRttAndLossRate(42, 150);
            advance(1000);
            runDueTicks();

            QualityReporter.getInstance().stop();
            await(() -> histogramHas(4800003, "rtt", 42));
        } finally {
            PlayConfig.getInstance().putConfig("overtime", "{\"start_overtime\":false}");
        }
    }

    @After
    public void stopQualityTicks() {
        // the collectors' shared 1-second scheduler stops with its last subscriber, so the next test starts it anew
        QualityReporter.getInstance().stop();
    }

    /** Whether a report of event has, in its detail's histogram key, a second with value. */
    private static boolean histogramHas(int event, String key, int value) {
        for (JSONObject report : CloudPlayReportServer.REPORTS) {
            if (report.optInt("event") != event) continue;
            JSONObject histogram = histogram(report, key);
            for (Iterator<String> it = histogram.keys(); it.hasNext(); ) {
                if (histogram.optInt(it.next()) == value) return true;
            }
        }
        return false;
    }

    /** Whether a report of event has, in its detail's histogram key, seconds whose values add up to total. */
    private static boolean histogramTotals(int event, String key, int total) {
        for (JSONObject report : CloudPlayReportServer.REPORTS) {
            if (report.optInt("event") != event) continue;
            JSONObject histogram = histogram(report, key);
            int sum = 0;
            for (Iterator<String> it = histogram.keys(); it.hasNext(); ) sum += histogram.optInt(it.next());
            if (sum == total) return true;
        }
        return false;
    }

    private static JSONObject histogram(JSONObject report, String key) {
        try {
            return new JSONObject(report.optString("desc")).getJSONObject(key);
        } catch (JSONException e) {
            throw new AssertionError(e);
        }
    }

    /** The cloud config is fetched from the config server, cached, and a change there reaches the next refresh. */
    @Test
    public void cloudConfigIsFetchedCachedAndRefreshed() {
        CloudConfigCenter center = CloudConfigCenter.getInstance();
        AtomicReference<Boolean> cached = new AtomicReference<>();
        center.loadCache((ok, msg) -> cached.set(ok));
        await(() -> cached.get() != null);
        CloudPlayReportServer.setConfig("factor", 7);
        AtomicReference<Boolean> fetched = new AtomicReference<>();
        center.fetchConfig((ok, msg) -> fetched.set(ok), 5000);
        await(() -> fetched.get() != null);
        assertTrue(fetched.get());
        assertEquals(7, center.getBody2().getFactor());

        CloudPlayReportServer.setConfig("factor", 9);
        center.refreshConfig();
        await(() -> center.getBody2() != null && center.getBody2().getFactor() == 9);
        assertEquals(9, new CloudConfigManager(app).loadCachedConfig().getBody().getFactor());
    }

    /** The water logs and the app events name the device's network (here a TV on ethernet). */
    @Test
    public void reportsNameTheNetwork() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_ETHERNET, 0, true, NetworkInfo.State.CONNECTED));
        VIULogger.refreshParams();
        VIULogger.water(VIULogger.WATER, "ReportsTest", "net-line");
        await(() -> CloudPlayReportServer.LOG_LINES.stream().anyMatch(l -> l.contains("net-line")));
        assertTrue(CloudPlayReportServer.LOG_LINES.stream().anyMatch(l -> l.contains("net-line") && l.contains("ethernet")));

        AppReporter.getInstance().report(AppReportCode.CODE_CONFIG_HTTP_FILE_FAILED, "net-report");
        await(() -> report(AppReportCode.CODE_CONFIG_HTTP_FILE_FAILED.reportCode(), "net-report") != null);
        assertEquals("ethernet", report(AppReportCode.CODE_CONFIG_HTTP_FILE_FAILED.reportCode(), "net-report").optString("net_type"));
    }

    /** Water logs go to the cloud log server; asyncUploadLog puts today's log files in object storage. */
    @Test
    public void logsReachTheLogServerAndObjectStorage() throws Exception {
        VIULogger.water(VIULogger.WATER, "ReportsTest", "water-line-1");
        await(() -> CloudPlayReportServer.LOG_LINES.stream().anyMatch(l -> l.contains("water-line-1")));

        String today = new SimpleDateFormat("yyyy.MM.dd", Locale.CHINA).format(new Date());
        File dir = new File(app.getFilesDir(), "logger");
        dir.mkdirs();
        try (FileWriter w = new FileWriter(new File(dir, today + "-kept.csv"))) {
            w.write("a,b,c\n");
        }
        PrefsHelper.putString(app, "UPLOAD_FILE_LOGGER", "1");
        AtomicReference<String> result = new AtomicReference<>();
        sdk.asyncUploadLog(app, (total, success, failed, msg) -> result.set(total + "/" + success + "/" + failed));
        await(() -> result.get() != null);
        assertEquals("1/1/0", result.get());
        assertEquals("a,b,c\n", new String(CloudPlayReportServer.OBJECTS.get("sdk-error-log/android/" + today + "/" + today + "-kept.csv")));
    }

    /** uploadLocalLog asks the log service for a signed upload URL, then the recent log folders go up as a zip. */
    @Test
    public void localLogsGoUpAsAZip() throws Exception {
        File day = new File(app.getExternalFilesDir(null), new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date()));
        day.mkdirs();
        try (FileWriter w = new FileWriter(new File(day, "play.log"))) {
            w.write("local log line\n");
        }
        AtomicReference<String> result = new AtomicReference<>();
        sdk.uploadLocalLog(new IUploadListener() {
            @Override
            public void onProgress(String file, long current, long total, double percent) {
            }

            @Override
            public void onUploadFailed(String msg) {
                result.compareAndSet(null, "failed " + msg);
            }

            @Override
            public void onUploadSuc() {
                result.set("ok");
            }
        });
        await(() -> result.get() != null);
        assertEquals("ok", result.get());
        assertTrue(CloudPlayReportServer.OBJECTS.keySet().stream().anyMatch(k -> k.startsWith("sdk-local-log/") && k.endsWith(".zip")));
    }

    /**
     * An android.lightplay broadcast switches a log flag, which debug_get reads and debug_set changes back; one from a
     * sender without DUMP (which adb's shell holds) switches nothing.
     */
    @Test
    public void debugBroadcastAndBridgeSwitchTheFileLog() {
        app.sendBroadcast(new Intent("android.lightplay.writeFileLog_open"));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(LogSwitches.debugLog);
        shadowOf(app).grantPermissions(Manifest.permission.DUMP);
        app.sendBroadcast(new Intent("android.lightplay.writeFileLog_open"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(LogSwitches.debugLog);
        assertEquals("1", PrefsHelper.getString(app, "write_file_log"));
        assertEquals(Boolean.TRUE, sdk.debug_get("8DF20A61-298E-4696-A1ED-22C51E47CDCF2011"));
        assertTrue(sdk.debug_set("8DF20A61-298E-4696-A1ED-22C51E47CDCF2011", false, null, null, null));
        assertFalse(LogSwitches.debugLog);
    }

    private int keptReports() {
        int n = 0;
        for (String key : app.getSharedPreferences("vrviu_waterlog_report", Context.MODE_PRIVATE).getAll().keySet()) {
            if (key.startsWith("vrvir_waterlog_item_")) n++;
        }
        return n;
    }

    private static JSONObject report(int event, String text) {
        for (JSONObject report : CloudPlayReportServer.REPORTS) {
            if (report.optInt("event") == event && (text == null || report.toString().contains(text))) return report;
        }
        return null;
    }

    /** Runs the app's clock (main and background loopers) while real time passes. */
    private static void advance(long ms) {
        for (long t = 0; t < ms; t += 100) {
            ShadowSystemClock.advanceBy(Duration.ofMillis(100));
            shadowOf(Looper.getMainLooper()).idle();
            sleep(20);
        }
    }

    /** Waits until the collectors' 1-second scheduler thread has run the ticks the app's clock has made due. */
    private static void runDueTicks() {
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            if (looper.getThread().getName().equals("PT-QR-Scheduler") && looper.getThread().isAlive()) {
                shadowOf(looper).idle();
            }
        }
    }

    private static boolean within(long ms, BooleanSupplier done) {
        long end = System.currentTimeMillis() + ms;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) return false;
            advance(100);
        }
        return true;
    }

    private static void await(BooleanSupplier done) {
        if (!within(20000, done)) throw new AssertionError("timed out; reports: " + CloudPlayReportServer.REPORTS);
    }

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}

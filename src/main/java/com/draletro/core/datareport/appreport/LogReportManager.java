/*
 * Builds JSON event records from shared session, network and device state and uploads them by HTTP
 * POST to a configured report URL. Records are queued in an ordered map under a rising index and
 * drained by one background thread, which retries with a growing pause while sends fail. A
 * generation counter retires older threads whenever a new one starts. init must run before
 * startReport: init creates the queue, opens the preferences store and starts the thread, while
 * startReport reads the URL, picks a client and replays reports saved earlier in preferences. With
 * an empty URL, reporting is disabled and queued and new records are discarded.
 */
package com.draletro.core.datareport.appreport;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Process;
import android.text.TextUtils;

import com.draletro.adapter.contract.RtcConfig;
import com.draletro.core.common.log.VIULogger;
import com.draletro.core.datacenter.DataCenter3;
import com.draletro.core.datacenter.GlobalData;
import com.draletro.core.datareport.qualityReport.QualityReportSender;
import com.draletro.core.utils.DeviceUtils;
import com.draletro.core.utils.TrafficStatsTagger;
import com.draletro.core.utils.UrlSigner;
import com.draletro.play.config.PlayConfig;
import com.draletro.play.utils.AppExecutors;
import com.draletro.play.utils.NetWorkUtils;
import com.draletro.play.utils.OkHttpClientUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentSkipListMap;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class LogReportManager {
    /**
     * Media type used for every POST body, both queued and raw.
     */
    public static final MediaType jsonMediaType = MediaType.parse("application/json; charset=utf-8");
    public static String reportWaterName = "ReportWater";
    private static String logTag = "LogReportManager";
    /**
     * Lazily created singleton; getInstance builds it under a class lock with a second null check,
     * so concurrent first calls create it once.
     */
    private static LogReportManager instance = null;
    /**
     * Counter prefixed to each desc as "(n)". init resets it to 0, so numbering restarts with
     * every init.
     */
    private final AtomicInteger descSeq = new AtomicInteger(0);
    /**
     * Queue of unsent records keyed by waterIndex. The skip-list keeps keys ascending, so flushing
     * and eviction both visit the oldest record first.
     */
    ConcurrentSkipListMap<Integer, PendingWater> pendingWaters;
    /**
     * Running report threads keyed by generation. Each thread removes its own entry on exit, so
     * the size counts live threads.
     */
    ConcurrentHashMap<Integer, Thread> reportThreads;
    private String reportUrl;
    private SharedPreferences prefs;
    /**
     * Bumped by each startReportThread. A thread loops only while its captured generation equals
     * this value, so starting a newer thread makes the older one leave its loop at the next check.
     * It is volatile so the loop sees the change.
     */
    private static volatile int threadGeneration = 0;
    private static String osVersion;
    /**
     * Set by startReport and null until then. flushPending and postWater treat a null client as
     * reporting being unavailable.
     */
    private OkHttpClient httpClient = null;
    /**
     * Set when startReport finds no URL. While true, enqueueWater drops new records and
     * flushPending empties the queue.
     */
    private boolean disableReport;
    /**
     * Source of queue keys. init never resets it, so records left from before a re-init still sort
     * ahead of new ones.
     */
    private final AtomicInteger waterIndex = new AtomicInteger(0);

    public static LogReportManager getInstance() {
        if (instance == null) {
            synchronized (LogReportManager.class) {
                if (instance == null) {
                    instance = new LogReportManager();
                }
            }
        }
        return instance;
    }

    /**
     * Computed once and cached as "Android-" followed by the device's version name.
     */
    private static String getOsVersion() {
        if (osVersion == null) {
            osVersion = "Android-" + DeviceUtils.getAndroidVersionName();
        }
        return osVersion;
    }

    private long nowMillis() {
        return System.currentTimeMillis();
    }

    private int getSdkBuildNo() {
        return DataCenter3.getInstance().getNetwork().sdkBuildNo;
    }

    /**
     * Resets desc numbering and opens the preferences used to persist failed reports. Records left
     * queued from a previous run are logged and kept unless there are too many. It then starts a
     * fresh report thread, which interrupts any existing one.
     */
    public void init() {
        descSeq.set(0);
        VIULogger.water(VIULogger.INFO, logTag, "report init");
        if (pendingWaters == null) {
            pendingWaters = new ConcurrentSkipListMap<>();
        } else if (pendingWaters.size() > 0) {
            VIULogger.water(VIULogger.WARN, logTag, "last request list left:" + pendingWaters.size());
            // More than 20 leftovers are all discarded, never trimmed. With 21 left the queue
            // becomes empty; with 20 left all 20 are resent.
            if (pendingWaters.size() > 20) {
                pendingWaters.clear();
            }
        }
        prefs = GlobalData.getContext().
                getSharedPreferences("vrviu_waterlog_report", Context.MODE_PRIVATE);
        startReportThread();
    }

    /**
     * A null or empty URL disables reporting and empties the queue. Otherwise the shared HTTPS
     * client is used when the URL starts with "https" (case-sensitive) and the default client for
     * anything else. Saved reports are then replayed.
     */
    public void startReport() {
        reportUrl = PlayConfig.getInstance().getReportUrl();
        VIULogger.water(VIULogger.DEBUG, logTag, "reportUrl=" + reportUrl);
        if (TextUtils.isEmpty(reportUrl)) {
            disableReport = true;
            clearPending("reportUrl empty");
            return;
        }
        disableReport = false;
        VIULogger.water(VIULogger.DEBUG, logTag, "reportUrl: " + reportUrl);
        httpClient = reportUrl.startsWith("https") ?
                OkHttpClientUtils.getInstance().getSharedHttpsClient() :
                OkHttpClientUtils.getInstance().getDefaultClient();
        // Runs after disableReport is cleared, because replayed reports pass through enqueueWater,
        // which would drop them while the flag is set.
        checkAndSupplementReport();
    }

    /**
     * Synchronized so two callers cannot both bump the generation and each keep a thread. Existing
     * threads are interrupted before the new one is registered.
     */
    synchronized void startReportThread() {
        if (reportThreads == null) {
            reportThreads = new ConcurrentHashMap<>();
        } else {
            interruptThreads();
        }
        // The pre-incremented value is captured for the new thread. For example, when the counter
        // goes from 2 to 3, the thread holding 2 fails its loop test and ends.
        final int generation = ++threadGeneration;
        VIULogger.water(VIULogger.INFO, logTag, "report thread start,id:" + generation);
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Tags the thread's network traffic with the player's stats tag for traffic
                // accounting. The finally block clears it.
                TrafficStatsTagger.setThreadStats(DataCenter3.getInstance().getPlayer().getStatsTag());

                Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                // Pause schedule: a full flush resets the pause to 100 ms, the first failure jumps
                // to 1000 ms, and each later failure adds 100 ms up to 5000 ms. From 1000 ms it
                // takes 40 more failures to reach the cap. An empty queue leaves the pause
                // unchanged.
                long maxSleepMs = 5000;
                long nextSleepMs = 100;
                try {
                    // runs until a newer report thread is started; backs off while sending fails
                    while (generation == threadGeneration) {
                        if (pendingWaters != null && pendingWaters.size() > 0) {
                            if (flushPending()) {
                                nextSleepMs = 100;
                            } else if (nextSleepMs < 1000) {
                                nextSleepMs = 1000;
                            } else if (nextSleepMs < maxSleepMs) {
                                nextSleepMs += 100;
                            }
                        }

                        // Clamps the pause to 100 to 5000 ms whatever value the branches above
                        // produced.
                        nextSleepMs = Math.max(100, Math.min(nextSleepMs, maxSleepMs));
                        Thread.sleep(nextSleepMs);
                    }
                } catch (InterruptedException e) {
                    VIULogger.water(VIULogger.INFO, logTag, "report thread be interrupted,id:" + generation);
                } catch (Exception e2) {
                    VIULogger.water(VIULogger.ERROR, logTag, "report thread exception:" + e2.toString());
                } finally {
                    // Removing its own entry lets enqueueWater see zero threads and start a new
                    // one on the next record.
                    reportThreads.remove(generation);
                    TrafficStatsTagger.clearThreadStats();
                }
            }
        }, "logReport");
        thread.start();
        reportThreads.put(generation, thread);
    }

    /**
     * Encoded 1 when the session supports IPv6 and 2 when it does not.
     */
    int getNetSupportIpv6() {
        return DataCenter3.getInstance().getSession().isNetSupportIpv6() ? 1 : 2;
    }

    /**
     * Encoded 1 when IPv6 is preferred and 2 otherwise.
     */
    int getPriorUseIpv6() {
        return DataCenter3.getInstance().getControl().ipV6Priority ? 1 : 2;
    }

    /**
     * Returns true when there is nothing left to retry: the queue is empty, every record was sent,
     * or reporting is unavailable and the queue was cleared. It returns false so the thread backs
     * off.
     */
    boolean flushPending() {
        if (pendingWaters == null || pendingWaters.isEmpty()) {
            return true;
        }
        String reason = null;
        if (disableReport) {
            reason = "disableReport";
        } else if (httpClient == null || TextUtils.isEmpty(reportUrl)) {
            // This also applies before startReport has set a client, so records queued in that
            // window are cleared on the thread's next flush.
            reason = "client/url invalid";
        } else {
            boolean hasPrior = false;
            // Walks oldest first and removes each record once sent. A failed normal record stops
            // the pass and keeps itself and everything after it. A failed priority record is kept,
            // the pass continues, and false is returned at the end. For example, with normal 1
            // sent, priority 2 failed and normal 3 sent, 1 and 3 are removed, 2 stays, and the
            // result is false.
            for (Map.Entry<Integer, PendingWater> entry : pendingWaters.entrySet()) {
                PendingWater water = entry.getValue();
                if (water == null) {
                    continue;
                }
                if (sendWater(water)) {
                    pendingWaters.remove(entry.getKey());
                } else {
                    if (water.priority) {
                        hasPrior = true;
                        continue;
                    }
                    return false;
                }

            }
            if (hasPrior) {
                return false;
            }
        }
        if (reason != null) {
            clearPending(reason);
        }
        return true;
    }

    /**
     * Wraps the stored JSON text as a UTF-8 JSON request body.
     */
    private boolean sendWater(PendingWater water) {
        return postWater(water.index, water.event, water.appCode,
                RequestBody.create(jsonMediaType, water.content));
    }

    /**
     * Does nothing for a null or empty queue; otherwise logs how many records were dropped and
     * why.
     */
    private void clearPending(String reason) {
        if (pendingWaters == null || pendingWaters.isEmpty()) {
            return;
        }
        int size = pendingWaters.size();
        pendingWaters.clear();
        VIULogger.water(VIULogger.WARN, logTag, "clear pending waters, size:" + size + ", reason:" + reason);
    }

    /**
     * Passes no extras, so the timestamp, flow, user and uuid values from fillCommonParams stand.
     */
    public String buildReportData(int event, String desc, int appCode, String eventParam) {
        return buildReportDataWithExtras(event, desc, appCode, eventParam, 0, null, null, null);
    }

    /**
     * Returns null for event <= 0, or when JSON building fails. Each call consumes one desc
     * sequence number, so desc "start" becomes "(3)start" on the fourth call after init. A
     * positive timestampMs and non-empty flowId, userId and uuid overwrite the values
     * fillCommonParams filled in.
     */
    public String buildReportDataWithExtras(int event, String desc, int appCode, String eventParam,
                                            long timestampMs, String flowId, String userId, String uuid) {
        if (event <= 0) {
            return null;
        }
        // A null desc becomes the text "(n)null" through string concatenation, so the null check
        // in fillCommonParams never triggers for this caller.
        desc = "(" + descSeq.getAndIncrement() + ")" + desc;
        JSONObject jobj = new JSONObject();
        try {
            fillCommonParams(jobj, event, desc, appCode, eventParam);
            if (!TextUtils.isEmpty(flowId)) {
                jobj.put("flow_id", flowId);
            }
            // Date is rebuilt from the same override so the two fields keep agreeing.
            if (timestampMs > 0) {
                jobj.put("timestamp", timestampMs);
                jobj.put("date", formatTime(timestampMs));
            }
            if (!TextUtils.isEmpty(userId)) {
                jobj.put("user_id", userId);
            }
            if (!TextUtils.isEmpty(uuid)) {
                jobj.put("uuid", uuid);
            }
            String jReportData = jobj.toString();
            VIULogger.water(VIULogger.DEBUG, logTag, appCode, "buildReportData water:" + jReportData);
            return jReportData;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * A new formatter is built on each call, so no formatter instance is shared between threads.
     * The pattern gives milliseconds and a zone offset in the device's default locale and time
     * zone.
     */
    private String formatTime(long timeStamp) {
        Date date = new Date(timeStamp);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS ZZZZ", Locale.getDefault());
        return sdf.format(date);
    }

    /**
     * Caps the queue at 100 records. It drops the oldest normal record first, and the oldest
     * priority record only when no normal ones remain. For example, 101 all-priority records lose
     * the oldest one.
     */
    private void evictExcess() {
        while (pendingWaters != null && pendingWaters.size() > 100) {
            Integer evictId = findIndexToEvict(false);
            if (evictId == null) {
                evictId = findIndexToEvict(true);
            }
            if (evictId == null) {
                break;
            }
            PendingWater evict = pendingWaters.remove(evictId);
            if (evict != null) {
                VIULogger.water(VIULogger.DEBUG, logTag, "evict water index:" + evictId
                        + ",event:" + evict.event
                        + ",appcode:" + evict.appCode
                        + ",priority:" + evict.priority);
            }
        }
    }

    /**
     * Returns the lowest key that qualifies, or null. With equalPrior set, any record qualifies;
     * otherwise only non-priority ones do.
     */
    private Integer findIndexToEvict(boolean equalPrior) {
        for (Map.Entry<Integer, PendingWater> entry : pendingWaters.entrySet()) {
            PendingWater water = entry.getValue();
            if (water == null) {
                continue;
            }
            if (equalPrior || !water.priority) {
                return entry.getKey();
            }
        }
        return null;
    }

    /**
     * Events at or below 0 are ignored. The record is built now, so it carries the session state
     * at call time and not at send time. A JSON failure is only printed, and nothing is queued.
     */
    public void sendReport(int event, String desc, int appCode, String eventParam, boolean priority) {
        if (event <= 0) {
            return;
        }

        desc = "(" + descSeq.getAndIncrement() + ")" + desc;
        JSONObject jobj = new JSONObject();
        try {
            fillCommonParams(jobj, event, desc, appCode, eventParam);
            String jReportData = jobj.toString();
            VIULogger.water(VIULogger.DEBUG, logTag, appCode, "ready send water:" + jReportData);
            enqueueWater(jReportData, event, appCode, priority);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Appends the record under the next index, enforces the size cap, then makes sure exactly one
     * report thread runs. With no thread it starts one, with one it returns, and with two or more
     * it logs an error, interrupts them all and starts a single new one.
     */
    void enqueueWater(String content, int event, int appCode, boolean priority) {
        if (disableReport) {
            VIULogger.water(VIULogger.WARN, logTag, "drop water, disableReport, event:" + event + ",appcode:" + appCode);
            return;
        }
        if (pendingWaters == null) {
            pendingWaters = new ConcurrentSkipListMap<>();
        }
        int index = waterIndex.getAndIncrement();
        pendingWaters.put(index, new PendingWater(index, content, event, appCode, priority));
        evictExcess();
        // Null here means init never ran, so the first record starts the thread.
        if (reportThreads == null || reportThreads.size() == 0) {
            startReportThread();
        } else {
            if (reportThreads.size() < 2) {
                return;
            }
            VIULogger.water(VIULogger.ERROR, logTag, "thread count is " + reportThreads.size());
            interruptThreads();
            startReportThread();
        }
    }

    /**
     * Writes one flat object of fields read at call time. On Android's org.json, putting a null
     * value removes the key, so null strings such as eventParam or mac are left out of the record.
     */
    public void fillCommonParams(JSONObject jobj, int event, String desc, int appCode, String eventParam) throws JSONException {
        jobj.put("event", event);
        if (null != desc) {
            jobj.put("desc", desc);
        }
        jobj.put("event_param", eventParam);
        jobj.put("flow_id", getFlowId());
        jobj.put("sdk_flow_id", DataCenter3.getInstance().getSession().sdkFlowId);
        jobj.put("user_id", getUserId());
        jobj.put("game_id", getGameId());
        jobj.put("uuid", getUuid());
        jobj.put("ugid", getUgid());
        jobj.put("vmid", getVmid());
        jobj.put("sdk_type", "Android");  //平台类型
        jobj.put("sdk_version", getSdkVersion()); //sdk版本
        jobj.put("sdk_build_no", getSdkBuildNo());
        jobj.put("os_version", getOsVersion());
        jobj.put("appid", getAppId());
        jobj.put("bizid", getBizId());
        jobj.put("appcode", appCode);
        // The timestamp and date come from one clock reading, so they match.
        long nowMs = nowMillis();
        jobj.put("timestamp", nowMs);
        jobj.put("date", formatTime(nowMs));
        jobj.put("area_type", getAreaType());
        jobj.put("client_self_address", getClientSelfAddress());
        jobj.put("area_access_address", getAreaAccessAddress());
        jobj.put("area_access_port", getAreaAccessPort());
        jobj.put("join_method", DataCenter3.getInstance().getControl().getJoinModeMask());
        jobj.put("dev_id", DataCenter3.getInstance().getNetwork().getDeviceId());
        jobj.put("target_uuid", DataCenter3.getInstance().getControl().getTargetUuid());
        jobj.put("net_support_ipv6", getNetSupportIpv6());
        jobj.put("prior_use_ipv6", getPriorUseIpv6());
        jobj.put("backend_use_ipv6", getBackendUseIpv6());
        jobj.put("engine_use_ipv6", getEngineUseIpv6());
        jobj.put("roomid", getRoomId());
        jobj.put("session_id", DataCenter3.getInstance().getControl().sessionId);
        jobj.put("user_ip", getUserIp());
        jobj.put("mac", getMac());
        jobj.put("model", DataCenter3.getInstance().getControl().deviceModel).
                put("resolution", DataCenter3.getInstance().getStreamData().width + "x" + DataCenter3.getInstance().getStreamData().height).
                put("ls_version", DataCenter3.getInstance().getNetwork().lsVersion).
                put("brand", android.os.Build.BRAND).
                put("net_type", NetWorkUtils.getNetType(DataCenter3.getInstance().getControl().appContext)).
                put("streamType", RtcConfig.getStreamProtocol() == 2 ? 1 : 2).
                put("isp", DataCenter3.getInstance().getControl().clientIsp).
                put("realResolution", DataCenter3.getInstance().getStreamData().frameActualWidth + "x" + DataCenter3.getInstance().getStreamData().frameActualHeight);
        jobj.put("gameType", DataCenter3.getInstance().getControl().getGameType());
        jobj.put("in_beta", DataCenter3.getInstance().getSettings().inBeta ? 1 : 0);
        int connectionType = RtcConfig.getStreamProtocol() == 2 ? 0 : 1;
        jobj.put("connectionType", connectionType);
        jobj.put("sdk_lite_version ", DataCenter3.getInstance().getControl().nUuid);
        jobj.put("device_mark", DataCenter3.getInstance().getNetwork().deviceMark);
        jobj.put("random_delay", QualityReportSender.getInstance().getRandomDelay());
    }

    /**
     * Blocks the calling thread on the request. It returns true only for a 2xx response. Any
     * throwable, including network failures, is logged and yields false. Responses are closed in
     * both branches.
     */
    boolean postWater(int index, int event, int appCode, RequestBody requestBody) {
        boolean bSuccess = false;
        try {
            // Rechecked here because postRaw calls this directly, without going through
            // flushPending.
            if (disableReport || httpClient == null || TextUtils.isEmpty(reportUrl)) {
                VIULogger.water(VIULogger.DEBUG, logTag, "send water skip, report unavailable,"
                        + "index:" + index
                        + ",event:" + event
                        + ",appcode:" + appCode
                        + ",disableReport:" + disableReport);
                return false;
            }
            Request request = new Request.Builder()
                    .url(reportUrl)
                    .post(requestBody)
                    .build();
            Response response = httpClient.newCall(request).execute();
            if (null != response && response.isSuccessful()) {
                bSuccess = true;
                VIULogger.water(VIULogger.DEBUG, logTag, "send water success,"
                        + "index:" + index
                        + ",event:" + event
                        + ",appcode:" + appCode);
                response.close();
            } else {
                bSuccess = false;
                VIULogger.water(VIULogger.DEBUG, logTag, "send water fail,"
                        + "index:" + index
                        + ",event:" + event
                        + ",appcode:" + appCode);
                if (response != null) {
                    response.close();
                }
            }

        } catch (Throwable e) {
            VIULogger.water(VIULogger.DEBUG, logTag, "send water error:" + e.toString()
                    + ",index:" + index
                    + ",event:" + event
                    + ",appcode:" + appCode);
        }
        return bSuccess;
    }

    /**
     * Queues as a normal-priority record, so it may be evicted or block a flush pass on failure.
     */
    public void submitReport(int reportCode, String reportCodeMsg, int errCode, String reportCodeParams) {
        sendReport(reportCode, reportCodeMsg, errCode, reportCodeParams, false);
    }

    /**
     * Runs on the network executor. It queues every saved entry whose key has the item prefix,
     * then removes that key. An entry that fails to parse or queue keeps its key and is retried on
     * the next startReport. The logged sum counts both kinds.
     */
    private void checkAndSupplementReport() {
        AppExecutors.networkIO().execute(new Runnable() {
            @Override
            public void run() {
                Map<String, ?> allReports = prefs.getAll();
                if (null == allReports) {
                    return;
                }
                int needSumReport = 0;
                for (Map.Entry<String, ?> report : allReports.entrySet()) {
                    if (report.getKey().startsWith("vrvir_waterlog_item_")) {
                        needSumReport += 1;
                        try {
                            String reportString = (String) report.getValue();
                            JSONObject reportJObject = new JSONObject(reportString);
                            int reportCode = reportJObject.optInt("reportCode");
                            String reportCodeMsg = reportJObject.optString("reportCodeMsg");
                            int errCode = reportJObject.optInt("errCode");
                            String reportCodeParams = reportJObject.optString("reportCodeParams");
                            submitReport(reportCode, reportCodeMsg, errCode, reportCodeParams);
                            prefs.edit().remove(report.getKey()).apply();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                VIULogger.water(VIULogger.DEBUG, logTag, "checkAndSupplementReport() SUM: " + needSumReport);
            }
        });
    }

    /**
     * Does nothing before init opens the preferences. The key is the prefix plus a signature of
     * the JSON text, so an identical report overwrites its earlier entry. commit writes
     * synchronously.
     */
    public void saveFailedReport(AppReportCode appReport) {
        if (null == prefs) {
            return;
        }
        try {
            JSONObject mainReportBody = new JSONObject();
            mainReportBody.put("reportCode", appReport.reportCode());
            mainReportBody.put("reportCodeMsg", appReport.reportCodeMsg());
            mainReportBody.put("errCode", appReport.errCode());
            mainReportBody.put("reportCodeParams", appReport.mReportCodeParams);

            String mainReportString = mainReportBody.toString();
            String hashId = UrlSigner.computeSign(mainReportString);
            prefs.edit().putString("vrvir_waterlog_item_" + hashId, mainReportString).commit();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts the caller's JSON immediately on the calling thread, outside the queue and retry loop.
     * The zero index, event and appcode appear only in log lines.
     */
    public boolean postRaw(String jsonData) {
        return postWater(0, 0, 0, RequestBody.create(jsonMediaType, jsonData));
    }

    /**
     * Interrupting wakes a thread from its sleep and ends it. Clearing the map right away lets the
     * caller count threads from zero; each exiting thread's own remove then finds nothing.
     */
    void interruptThreads() {
        if (reportThreads != null && reportThreads.size() > 0) {
            VIULogger.water(VIULogger.INFO, logTag, "report thread clear");
            try {
                for (Map.Entry<Integer, Thread> entry : reportThreads.entrySet()) {
                    entry.getValue().interrupt();
                }
            } catch (Exception e) {
                VIULogger.water(VIULogger.ERROR, logTag, "clear thread exception:" + e.toString());
            }
            reportThreads.clear();
        }
    }

    /**
     * Unlike net_support_ipv6 and prior_use_ipv6, true is encoded as 2 and false as 1 here and in
     * getBackendUseIpv6.
     */
    int getEngineUseIpv6() {
        return DataCenter3.getInstance().getSession().isEngineUseIpv6() ? 2 : 1;
    }

    int getBackendUseIpv6() {
        return DataCenter3.getInstance().getSession().isBackendUseIpv6() ? 2 : 1;
    }

    /**
     * A null uuid also yields 0, since parsing null throws NumberFormatException.
     */
    long getUuid() {
        long uuid = 0;
        try {
            uuid = Long.parseLong(DataCenter3.getInstance().getControl().uuid);
        } catch (Exception e) {
            // not a number, report 0
        }
        return uuid;
    }

    long getVmid() {
        return DataCenter3.getInstance().getSession().vmid;
    }

    int getUgid() {
        return DataCenter3.getInstance().getSession().getUgid();
    }

    int getGameId() {
        return DataCenter3.getInstance().getSession().getGameId();
    }

    String getSdkVersion() {
        return DataCenter3.getInstance().getNetwork().sdkVersion;
    }

    String getMac() {
        return DataCenter3.getInstance().getNetwork().mac;
    }

    String getClientSelfAddress() {
        return DataCenter3.getInstance().getNetwork().clientSelfAddress;
    }

    int getAreaAccessPort() {
        return DataCenter3.getInstance().getNetwork().areaAccessPort;
    }

    String getUserIp() {
        return DataCenter3.getInstance().getNetwork().userIp;
    }

    String getAreaAccessAddress() {
        return DataCenter3.getInstance().getNetwork().areaAccessAddress;
    }

    String getAppId() {
        return DataCenter3.getInstance().getControl().appId;
    }

    String getBizId() {
        return DataCenter3.getInstance().getControl().bizId;
    }

    String getFlowId() {
        return DataCenter3.getInstance().getSession().getFlowId();
    }

    String getUserId() {
        return DataCenter3.getInstance().getSession().appUserId;
    }

    int getRoomId() {
        return DataCenter3.getInstance().getControl().roomId;
    }

    int getAreaType() {
        return DataCenter3.getInstance().getSession().areaType;
    }

    /**
     * Immutable queued record holding the final JSON text. index repeats its map key for log
     * lines, and priority steers both eviction and retry order.
     */
    private static class PendingWater {
        final int index;
        final String content;
        final int event;
        final int appCode;
        final boolean priority;

        PendingWater(int index, String content, int event, int appCode, boolean priority) {
            this.index = index;
            this.content = content;
            this.event = event;
            this.appCode = appCode;
            this.priority = priority;
        }
    }
}

package com.draletro.core.datareport.qualityReport;

import com.draletro.core.common.log.VIULogger;
import com.draletro.play.utils.OkHttpClientUtils;

import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * Posts quality reports (JSON) on the caller's thread. Reports fall due on aligned minute boundaries on every
 * client, so each client waits its own random delay (also reported with every event) before posting. After
 * maxFailCount failures in a row a code is no longer sent, unless forced, until one post of it succeeds.
 */
public class QualityReportSender {
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static volatile QualityReportSender instance;
    private final int randomDelay = new Random().nextInt(1000);
    private final Map<Integer, Integer> failures = new ConcurrentHashMap<>();

    public static QualityReportSender getInstance() {
        if (instance == null) {
            synchronized (QualityReportSender.class) {
                if (instance == null) {
                    instance = new QualityReportSender();
                }
            }
        }
        return instance;
    }

    /** This client's delay (ms) before each post. */
    public int getRandomDelay() {
        return randomDelay;
    }

    /** Returns whether the server took the report. */
    public boolean send(String url, JSONObject json, boolean force, int maxFailCount, int code) {
        int failed = failures.containsKey(code) ? failures.get(code) : 0;
        if (!force && failed >= maxFailCount) {
            VIULogger.water(VIULogger.WARN, "QualityReportSender", "skip " + code + " after " + failed + " failures");
            return false;
        }
        boolean sent = false;
        try {
            Thread.sleep(randomDelay);
            Request request = new Request.Builder().url(url).post(RequestBody.create(JSON, json.toString())).build();
            try (Response response = OkHttpClientUtils.selectClient(url).newCall(request).execute()) {
                sent = response.isSuccessful();
            }
        } catch (Exception e) {
            VIULogger.water(VIULogger.ERROR, "QualityReportSender", "send " + code + " error:" + e);
        }
        failures.put(code, sent ? 0 : failed + 1);
        return sent;
    }
}

/*
 * Stand-in (README, "Stand-ins") for the statistics hosts of StatisticsReport/Report:
 *   https://stats.example/bi-api/api/config/get          upload config: {code:200, perNum, spaceSec} from PER_NUM/SPACE_SEC
 *   https://bi-service.example/bi-api/api/game/track/hyp/batch   keeps each {user, data[]} batch, answers with its count
 *   https://area-service.example/API_UBP/area/get        region of the caller, worked out from the address it reached (kept)
 * Batch and area calls need the md5 and sign headers (any non-empty value). A test may make the next batches fail.
 */
package stubs.server;

import java.net.InetAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ReportServer extends Dispatcher {
    /** batches received and accepted, oldest first */
    public static final List<JSONObject> BATCHES = new CopyOnWriteArrayList<>();
    /** batch requests that were answered with a failure */
    public static final AtomicInteger FAILED = new AtomicInteger();
    /** The regions it answered, in order. */
    public static final List<JSONObject> AREAS = new CopyOnWriteArrayList<>();
    /** what config/get hands out */
    public static volatile int PER_NUM = 10;
    public static volatile int SPACE_SEC = 30;
    private static final AtomicInteger FAIL_NEXT = new AtomicInteger();

    private ReportServer() {
    }

    public static void start() {
        ReportServer server = new ReportServer();
        StubServer.start("stats.example", true, server);
        StubServer.start("bi-service.example", true, server);
        StubServer.start("area-service.example", true, server);
    }

    /** Answers the next n batch requests with HTTP 503 (tests only). */
    public static void failNextBatches(int n) {
        FAIL_NEXT.set(n);
    }

    @Override
    public MockResponse dispatch(RecordedRequest request) {
        String path = request.getPath() == null ? "" : request.getPath();
        if (!"POST".equals(request.getMethod())) return json(405, new JSONObject());
        try {
            if (path.startsWith("/bi-api/api/config/get")) {
                return json(200, new JSONObject().put("code", 200).put("perNum", PER_NUM).put("spaceSec", SPACE_SEC));
            }
            boolean signed = notEmpty(request.getHeader("md5")) && notEmpty(request.getHeader("sign"));
            if (path.startsWith("/bi-api/api/game/track/hyp/batch")) {
                if (!signed) return json(401, new JSONObject().put("code", 401).put("msg", "unsigned"));
                if (FAIL_NEXT.getAndUpdate(n -> Math.max(0, n - 1)) > 0) {
                    FAILED.incrementAndGet();
                    return json(503, new JSONObject().put("code", 503));
                }
                JSONObject batch = new JSONObject(request.getBody().readUtf8());
                JSONArray data = batch.getJSONArray("data");
                batch.getJSONObject("user");
                BATCHES.add(batch);
                return json(200, new JSONObject().put("code", 200).put("count", data.length()));
            }
            if (path.startsWith("/API_UBP/area/get")) {
                if (!signed) return json(401, new JSONObject().put("code", 401).put("msg", "unsigned"));
                // the caller reached this host's address, so it is on the same network: loopback here
                InetAddress at = InetAddress.getByName(request.getRequestUrl().host());
                boolean local = at.isLoopbackAddress();
                byte[] ip = at.getAddress();
                String province = local ? "LOOPBACK" : String.valueOf(ip[0] & 0xff);
                JSONObject data = new JSONObject()
                        .put("provinceCode", province)
                        .put("cityCode", province + "-" + (ip[ip.length - 1] & 0xff))
                        .put("isp", local ? "loopback" : "unknown");
                AREAS.add(data);
                return json(200, new JSONObject().put("code", 200).put("data", data));
            }
            return json(404, new JSONObject().put("code", 404));
        } catch (JSONException | java.io.IOException e) {
            return new MockResponse().setResponseCode(400).setBody("{\"code\":400,\"msg\":\"bad JSON\"}");
        }
    }

    private static boolean notEmpty(String s) {
        return s != null && !s.isEmpty();
    }

    private static MockResponse json(int code, JSONObject body) {
        return new MockResponse().setResponseCode(code).setHeader("Content-Type", "application/json").setBody(body.toString());
    }
}

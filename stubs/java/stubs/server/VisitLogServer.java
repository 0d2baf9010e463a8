/*
 * Stand-in (README, "Stand-ins") for the app's visit-log server, https://web.vendor.example/logServer/log/ai/hyp:
 * keeps every posted log and answers with what it understood of it.
 */
package stubs.server;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONException;
import org.json.JSONObject;

public final class VisitLogServer extends Dispatcher {
    public static final String HOST = "web.vendor.example";
    /** bodies of the logs received, oldest first */
    public static final List<String> LOGS = new CopyOnWriteArrayList<>();

    private VisitLogServer() {
    }

    public static void start() {
        StubServer.start(HOST, true, new VisitLogServer());
    }

    @Override
    public MockResponse dispatch(RecordedRequest request) {
        if (!"POST".equals(request.getMethod()) || !request.getPath().startsWith("/logServer/log/")) {
            return new MockResponse().setResponseCode(404);
        }
        String body = request.getBody().readUtf8();
        try {
            JSONObject log = new JSONObject(body);
            LOGS.add(body);
            JSONObject answer = new JSONObject()
                    .put("code", 200)
                    .put("msg", "ok")
                    .put("data", new JSONObject().put("logType", log.optString("log_type")).put("count", LOGS.size()));
            return new MockResponse().setHeader("Content-Type", "application/json").setBody(answer.toString());
        } catch (JSONException e) {
            return new MockResponse().setResponseCode(400).setBody("{\"code\":400,\"msg\":\"not JSON\"}");
        }
    }
}

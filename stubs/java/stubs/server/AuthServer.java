/*
 * Stand-in (README, "Stand-ins") for the device/user authorisation server of the auth SDK
 * (com.lanvezo.ott.auth, https://primary-api.example/api/ and https://staging-api.example/api/).
 * A licence server: it ALWAYS refuses. It reads what was asked and says why it refuses:
 * auth/device (GET) answers {errorCode, message} without a clientID; auth/user and auth/vod (POST
 * form) answer {Response:{Header:{RC,RM},Body:{}}} with a non-zero RC.
 */
package stubs.server;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONException;
import org.json.JSONObject;

public final class AuthServer extends Dispatcher {
    public static final String[] HOSTS = {"primary-api.example", "staging-api.example"};
    public static final int NOT_ACTIVATED = 40301, NOT_AUTHORISED = 40302, BAD_REQUEST = 40000;
    /** "METHOD host path" of every request, oldest first */
    public static final List<String> REQUESTS = new CopyOnWriteArrayList<>();

    private AuthServer() {
    }

    public static void start() {
        for (String host : HOSTS) StubServer.start(host, true, new AuthServer());
    }

    @Override
    public MockResponse dispatch(RecordedRequest request) {
        HttpUrl url = request.getRequestUrl();
        String path = url.encodedPath();
        REQUESTS.add(request.getMethod() + " " + request.getHeader("Host") + " " + path);
        try {
            if ("GET".equals(request.getMethod()) && path.equals("/api/auth/device")) {
                String device = url.queryParameter("device_id");
                boolean asked = device != null && !device.isEmpty() && url.queryParameter("channel_id") != null;
                return json(new JSONObject()
                        .put("errorCode", asked ? NOT_ACTIVATED : BAD_REQUEST)
                        .put("message", asked ? "device " + device + " is not activated" : "device_id missing"));
            }
            if ("POST".equals(request.getMethod()) && (path.equals("/api/auth/user") || path.equals("/api/auth/vod"))) {
                Map<String, String> form = form(request.getBody().readUtf8());
                String subject = path.endsWith("user") ? form.get("open_id") : form.get("video_id");
                boolean asked = subject != null && !subject.isEmpty() && form.containsKey("device_id");
                JSONObject header = new JSONObject()
                        .put("RC", asked ? NOT_AUTHORISED : BAD_REQUEST)
                        .put("RM", asked ? path.substring(10) + " " + subject + " is not authorised" : "parameters missing");
                return json(new JSONObject().put("Response",
                        new JSONObject().put("Header", header).put("Body", new JSONObject())));
            }
        } catch (JSONException e) {
            return new MockResponse().setResponseCode(500);
        }
        return new MockResponse().setResponseCode(404);
    }

    private static MockResponse json(JSONObject body) {
        return new MockResponse().setHeader("Content-Type", "application/json").setBody(body.toString());
    }

    /** the auth client sends key=value pairs joined by '&', unencoded */
    private static Map<String, String> form(String body) {
        Map<String, String> map = new LinkedHashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) map.put(pair.substring(0, eq), pair.substring(eq + 1));
        }
        return map;
    }
}

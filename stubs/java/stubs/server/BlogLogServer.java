/*
 * Stand-in (README, "Stand-ins") for the log server of the log SDK (com.lanvezo.blog,
 * https://log-server.example/tvapp-log/log.htm and yyx.htm). It decrypts the "tv" value (AES/ECB,
 * Base64, with the key the app holds in ConfigKeyTable), batch POST form -> JSON array, one-by-one
 * GET query -> one JSON object, keeps every event and answers with the count it took. An
 * undecryptable payload gets 400. Only a test's own call (setDown) makes it answer 503.
 */
package stubs.server;

import com.lanvezo.ott.config.ConfigKeyTable;
import com.lanvezo.ott.config.XorCodec;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONArray;
import org.json.JSONObject;

public final class BlogLogServer extends Dispatcher {
    public static final String HOST = "log-server.example";
    /** events received (JSON objects with "action"), oldest first */
    public static final List<JSONObject> EVENTS = new CopyOnWriteArrayList<>();
    /** "POST n" or "GET 1" per accepted request */
    public static final List<String> REQUESTS = new CopyOnWriteArrayList<>();
    private static volatile boolean down;

    private BlogLogServer() {
    }

    public static void start() {
        StubServer.start(HOST, true, new BlogLogServer());
    }

    public static void setDown(boolean isDown) {
        down = isDown;
    }

    @Override
    public MockResponse dispatch(RecordedRequest request) {
        String path = request.getRequestUrl().encodedPath();
        if (!path.equals("/tvapp-log/log.htm") && !path.equals("/tvapp-log/yyx.htm")) {
            return new MockResponse().setResponseCode(404);
        }
        if (down) return new MockResponse().setResponseCode(503);
        try {
            String tv;
            if ("POST".equals(request.getMethod())) {
                String form = request.getBody().readUtf8();
                tv = form.startsWith("tv=") ? URLDecoder.decode(form.substring(3), "UTF-8") : "";
            } else {
                tv = request.getRequestUrl().queryParameter("tv");
            }
            String json = decrypt(tv);
            JSONArray events = json.startsWith("[") ? new JSONArray(json) : new JSONArray().put(new JSONObject(json));
            for (int i = 0; i < events.length(); i++) {
                if (!events.getJSONObject(i).has("action")) throw new IllegalArgumentException("no action");
            }
            for (int i = 0; i < events.length(); i++) EVENTS.add(events.getJSONObject(i));
            REQUESTS.add(request.getMethod() + " " + events.length());
            return new MockResponse().setBody("{\"code\":0,\"count\":" + events.length() + "}");
        } catch (Exception e) {
            return new MockResponse().setResponseCode(400).setBody("{\"code\":400,\"msg\":\"" + e.getClass().getSimpleName() + "\"}");
        }
    }

    private static String decrypt(String text) throws Exception {
        String key = XorCodec.decodeTrimmed(String.join("", ConfigKeyTable.encodedKeysB));
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
        return new String(cipher.doFinal(Base64.getDecoder().decode(text)), StandardCharsets.UTF_8);
    }
}

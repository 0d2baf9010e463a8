/*
 * Stand-in (README, "Stand-ins") for the report, log and config hosts of the cloud-play SDK (com.draletro):
 *   https://pl-report.vendor.example:18114/v1/client/report       app events and quality reports (one JSON each), kept
 *   https://report.vendor.example:38100/v1/logger?name=...         cloud log batches (one record a line), kept by line
 *   http://api-cfg.vendor.example:18147, http://h5-config-zj.partner.example:18147  /v1/config/groove/{group}/{platform}:
 *        the cloud config of that group: the body a test set (setConfig) plus the addresses of the app's project
 *        ("hyp", served by union zone-1) and of the accessKeys asked for through GetProject, all pointing at these
 *        stand-ins (setAddress changes one field of a project's address); "version" counts the changes
 *   https://config.example/v2/config/GetProject?accessKey=    project info of an accessKey (ids derived from it, URLs here)
 *   https://config.example/v2/config/GetOssSTS                 temporary object-storage credentials, each kept
 *   http://logs-api.example:12023/star-cloud/oss-sts-url?SIGN  a signed request ({uid, file_name, ...}) for an upload URL
 *   https://oss-cn-shenzhen.aliyuncs.com/{bucket}/{key}        object storage: a PUT signed with issued STS credentials
 *        (Authorization "OSS id:HMAC-SHA1", x-oss-security-token) or carrying an upload URL's token; objects kept
 * Only a test's own call (failNextReport) makes the report host answer 503.
 */
package stubs.server;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONArray;
import org.json.JSONObject;

public final class CloudPlayReportServer extends Dispatcher {
    public static final String REPORT_URL = "https://pl-report.vendor.example:18114/v1/client/report";
    public static final String LOG_URL = "https://report.vendor.example:38100/v1/logger";
    /** reports received (app events and quality reports), oldest first */
    public static final List<JSONObject> REPORTS = new CopyOnWriteArrayList<>();
    /** cloud log records received, one a line */
    public static final List<String> LOG_LINES = new CopyOnWriteArrayList<>();
    /** objects stored, by "bucket/key" */
    public static final Map<String, byte[]> OBJECTS = new ConcurrentHashMap<>();
    /** config fetches answered */
    public static final AtomicInteger CONFIG_FETCHES = new AtomicInteger();
    private static final JSONObject CONFIG_BODY = new JSONObject();
    private static final AtomicInteger CONFIG_VERSION = new AtomicInteger();
    private static final List<String> ACCESS_KEYS = new CopyOnWriteArrayList<>(List.of("hyp"));
    private static final Map<String, JSONObject> ADDRESS_CHANGES = new ConcurrentHashMap<>(
            Map.of("hyp", new JSONObject(Map.of("union_url", "https://union-access.vendor.example:18112/zone-1"))));
    /** issued STS secrets and upload tokens, by key id / token */
    private static final Map<String, String> STS = new ConcurrentHashMap<>();
    private static final Map<String, String> UPLOAD_TOKENS = new ConcurrentHashMap<>();
    private static volatile String failNext;

    private CloudPlayReportServer() {
    }

    public static void start() {
        CloudPlayReportServer server = new CloudPlayReportServer();
        StubServer.start("pl-report.vendor.example", 18114, true, server);
        StubServer.start("report.vendor.example", 38100, true, server);
        StubServer.start("api-cfg.vendor.example", 18147, false, server);
        StubServer.start("h5-config-zj.partner.example", 18147, false, server);
        StubServer.start("config.example", 443, true, server);
        StubServer.start("logs-api.example", 12023, false, server);
        StubServer.start("oss-cn-shenzhen.aliyuncs.com", 443, true, server);
    }

    /** Answers the next report post whose body holds text with HTTP 503 (tests only). */
    public static void failNextReport(String text) {
        failNext = text;
    }

    /** Changes one field of the config body that the config hosts hand out. */
    public static void setConfig(String key, Object value) {
        synchronized (CONFIG_BODY) {
            try {
                CONFIG_BODY.put(key, value);
            } catch (Exception e) {
                throw new IllegalArgumentException(e);
            }
            CONFIG_VERSION.incrementAndGet();
        }
    }

    /** Changes one field of the address that the config hands out for accessKey (e.g. its union_url). */
    public static void setAddress(String accessKey, String key, String value) {
        synchronized (CONFIG_BODY) {
            try {
                ADDRESS_CHANGES.computeIfAbsent(accessKey, k -> new JSONObject()).put(key, value);
            } catch (Exception e) {
                throw new IllegalArgumentException(e);
            }
            CONFIG_VERSION.incrementAndGet();
        }
    }

    @Override
    public MockResponse dispatch(RecordedRequest request) {
        String path = request.getRequestUrl().encodedPath();
        String host = request.getRequestUrl().host();
        try {
            if (host.startsWith("pl-report.") && path.equals("/v1/client/report") && "POST".equals(request.getMethod())) {
                String body = request.getBody().readUtf8();
                String fail = failNext;
                if (fail != null && body.contains(fail)) {
                    failNext = null;
                    return json(503, new JSONObject().put("code", 503));
                }
                JSONObject report = new JSONObject(body);
                report.getInt("event");
                REPORTS.add(report);
                return json(200, new JSONObject().put("code", 0).put("event", report.getInt("event")));
            }
            if (host.startsWith("report.") && path.equals("/v1/logger") && "POST".equals(request.getMethod())) {
                int count = 0;
                for (String line : request.getBody().readUtf8().split("\n")) {
                    if (line.trim().isEmpty()) continue;
                    LOG_LINES.add(request.getRequestUrl().queryParameter("name") + " " + line);
                    count++;
                }
                return json(200, new JSONObject().put("code", 0).put("count", count));
            }
            if (path.startsWith("/v1/config/groove/") && "GET".equals(request.getMethod())) {
                String[] parts = path.substring("/v1/config/groove/".length()).split("/");
                if (parts.length != 2) return json(404, new JSONObject().put("ret", ret(404)));
                CONFIG_FETCHES.incrementAndGet();
                JSONObject body;
                synchronized (CONFIG_BODY) {
                    body = new JSONObject(CONFIG_BODY.toString());
                    body.put("version", CONFIG_VERSION.get());
                }
                body.put("group", Integer.parseInt(parts[0])).put("platform", parts[1]);
                JSONArray addresses = new JSONArray();
                for (String accessKey : ACCESS_KEYS) addresses.put(address(accessKey));
                body.put("address", addresses);
                return json(200, new JSONObject().put("ret", ret(0)).put("body", body));
            }
            if (path.equals("/v2/config/GetProject")) {
                String accessKey = request.getRequestUrl().queryParameter("accessKey");
                if (accessKey == null || accessKey.isEmpty()) return json(200, new JSONObject().put("ret", ret(400)));
                if (!ACCESS_KEYS.contains(accessKey)) ACCESS_KEYS.add(accessKey);
                JSONObject body = new JSONObject().put("accessKey", accessKey).put("appID", "app-" + accessKey)
                        .put("bizID", "biz-" + accessKey).put("logReportURL", LOG_URL).put("waterURL", REPORT_URL)
                        .put("unionURL", "https://union-access.vendor.example:18112");
                return json(200, new JSONObject().put("ret", ret(0)).put("body", body));
            }
            if (path.equals("/v2/config/GetOssSTS")) {
                String id = "STS." + UUID.randomUUID().toString().replace("-", "").substring(0, 16);
                String secret = UUID.randomUUID().toString();
                String token = UUID.randomUUID().toString();
                STS.put(id, secret + "\n" + token);
                JSONObject body = new JSONObject().put("AccessKeyId", id).put("AccessKeySecret", secret)
                        .put("SecurityToken", token).put("Expiration", "2099-01-01T00:00:00Z");
                return json(200, new JSONObject().put("ret", ret(200)).put("body", body));
            }
            if (path.equals("/star-cloud/oss-sts-url") && "POST".equals(request.getMethod())) {
                String body = request.getBody().readUtf8();
                if (!signedByKnownKey(request.getRequestUrl(), "/star-cloud/oss-sts-url", body)) {
                    return json(200, new JSONObject().put("ret", ret(401).put("msg", "bad sign")));
                }
                JSONObject ask = new JSONObject(body);
                if (ask.getInt("file_size") <= 0) return json(200, new JSONObject().put("ret", ret(400).put("msg", "empty")));
                String token = UUID.randomUUID().toString();
                String key = "sdk-local-log/" + ask.optString("uid", "anonymous") + "/" + ask.getString("file_name");
                UPLOAD_TOKENS.put(token, key);
                String url = "https://oss-cn-shenzhen.aliyuncs.com/" + key + "?token=" + token;
                return json(200, new JSONObject().put("ret", ret(0)).put("body", new JSONObject().put("url", url)));
            }
            if (host.startsWith("oss-") && "PUT".equals(request.getMethod())) {
                String key = path.substring(1);
                String token = request.getRequestUrl().queryParameter("token");
                boolean allowed = token != null && key.equals(UPLOAD_TOKENS.remove(token));
                String auth = request.getHeader("Authorization");
                if (!allowed && auth != null && auth.startsWith("OSS ") && auth.indexOf(':') > 0) {
                    String id = auth.substring(4, auth.indexOf(':'));
                    String issued = STS.get(id);
                    String date = request.getHeader("Date");
                    allowed = issued != null && date != null
                            && issued.endsWith("\n" + request.getHeader("x-oss-security-token"))
                            && auth.substring(auth.indexOf(':') + 1).equals(hmacSha1Base64(issued.split("\n")[0],
                            "PUT\n" + date + "\n/" + key));
                }
                if (!allowed) return new MockResponse().setResponseCode(403);
                byte[] data = request.getBody().readByteArray();
                OBJECTS.put(key, data);
                StringBuilder etag = new StringBuilder();
                for (byte b : MessageDigest.getInstance("MD5").digest(data)) etag.append(String.format("%02X", b));
                return new MockResponse().setResponseCode(200).setHeader("ETag", etag.toString())
                        .setHeader("x-oss-request-id", UUID.randomUUID().toString());
            }
            return json(404, new JSONObject().put("code", 404));
        } catch (Exception e) {
            return new MockResponse().setResponseCode(400).setBody("{\"code\":400,\"msg\":\"" + e.getClass().getSimpleName() + "\"}");
        }
    }

    private static JSONObject address(String accessKey) throws Exception {
        JSONObject address = new JSONObject().put("accessKey", accessKey).put("appId", "app-" + accessKey).put("bizId", "biz-" + accessKey)
                .put("log_url", LOG_URL + "?name=sdk-client").put("water_url", REPORT_URL)
                .put("union_url", "https://union-access.vendor.example:18112").put("isUnion", true);
        JSONObject changes = ADDRESS_CHANGES.get(accessKey);
        if (changes != null) {
            for (java.util.Iterator<String> keys = changes.keys(); keys.hasNext(); ) {
                String key = keys.next();
                address.put(key, changes.get(key));
            }
        }
        return address;
    }

    private static JSONObject ret(int code) throws Exception {
        return new JSONObject().put("code", code);
    }

    /**
     * Checks the app's request sign (UrlSigner): the query's parameters, and its "sign" made with the secret of
     * the query's accessKey; a key without a secret signs nothing.
     */
    private static boolean signedByKnownKey(okhttp3.HttpUrl url, String version, String body) throws Exception {
        java.util.TreeMap<String, String> params = new java.util.TreeMap<>();
        for (String name : url.queryParameterNames()) {
            if (!name.equals("sign")) params.put(name, url.queryParameter(name));
        }
        StringBuilder text = new StringBuilder();
        for (java.util.Map.Entry<String, String> e : params.entrySet()) {
            if (text.length() > 0) text.append('&');
            text.append(e.getKey()).append('=').append(e.getValue());
        }
        String secret = SECRETS.getOrDefault(params.get("accessKey"), "");
        String sign = url.queryParameter("sign");
        return hmacSha256Hex(secret, text + "\n" + version + "\n" + body).equals(sign == null ? "" : sign);
    }

    /** The access keys this server issued and their secrets (a key without a secret signs nothing). */
    public static final java.util.Map<String, String> SECRETS = new java.util.concurrent.ConcurrentHashMap<>(
            java.util.Map.of("ak-test", "secret"));

    /** The app's request sign: HMAC-SHA256 hex, empty when there is no secret (no key to sign with). */
    private static String hmacSha256Hex(String secret, String text) throws Exception {
        if (secret.isEmpty()) return "";
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        StringBuilder hex = new StringBuilder();
        for (byte b : mac.doFinal(text.getBytes(StandardCharsets.UTF_8))) hex.append(String.format("%02x", b));
        return hex.toString();
    }

    private static String hmacSha1Base64(String secret, String text) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
        return Base64.getEncoder().encodeToString(mac.doFinal(text.getBytes(StandardCharsets.UTF_8)));
    }

    private static MockResponse json(int code, JSONObject body) {
        return new MockResponse().setResponseCode(code).setHeader("Content-Type", "application/json").setBody(body.toString());
    }
}

/*
 * Stand-in for the game API server (README, "Stand-ins"): not part of the app. Listens as api.tvapp.example (the base
 * URL TVApp sets) and answers every game-API path the app posts to (NetManager, ApiManager, HttpApiManager,
 * CustomChannelPay, DrPay's UBP/ROP hosts when pointed here) from its own state: devices and their users, members,
 * sessions, a product list and orders. An order stays unpaid unless a test calls pay(orderId).
 */
package stubs.server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class GameApiServer {
    public static final String HOST = "api.tvapp.example";
    public static final String BASE = "https://" + HOST + "/";
    public static final int OK = 10000000;
    public static final int SESSION_GONE = 30000033;

    private static final Map<String, String> deviceUsers = new HashMap<>();
    private static final Map<String, JSONObject> members = new HashMap<>();
    private static final Map<String, String> sessions = new HashMap<>();
    private static final Map<String, JSONObject> orders = new HashMap<>();
    private static final Map<String, String> faults = new HashMap<>();
    private static final List<String> calls = new CopyOnWriteArrayList<>();
    private static int serial;

    private GameApiServer() {
    }

    public static MockWebServer start() {
        return StubServer.start(HOST, true, new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String path = request.getPath().replaceFirst("\\?.*", "");
                calls.add(path);
                String fault = takeFault(path);
                if ("timeout".equals(fault)) return new MockResponse().setSocketPolicy(SocketPolicy.NO_RESPONSE);
                if (fault != null) return new MockResponse().setResponseCode(Integer.parseInt(fault)).setBody("");
                try {
                    String body = request.getBody().readUtf8();
                    JSONObject in = body.isEmpty() ? new JSONObject() : new JSONObject(body);
                    synchronized (GameApiServer.class) {
                        return new MockResponse().setBody(answer(path, in, request));
                    }
                } catch (JSONException e) {
                    return new MockResponse().setResponseCode(400).setBody("{\"code\":400,\"text\":\"bad json\"}");
                }
            }
        });
    }

    /** Forgets every device, member, session, order, fault and logged call. */
    public static synchronized void reset() {
        deviceUsers.clear();
        members.clear();
        sessions.clear();
        orders.clear();
        faults.clear();
        calls.clear();
    }

    /** Paths asked for, in order ("/API_USER/device/login", ...). */
    public static List<String> calls() {
        return calls;
    }

    /** The next request to a path ending in pathEnd gets this HTTP status ("500") or no answer ("timeout"). */
    public static synchronized void fail(String pathEnd, String fault) {
        faults.put(pathEnd, fault);
    }

    /** A member account as the login page's own server calls would leave it (phone login); returns its memberId. */
    public static synchronized String addMember(String phone) {
        String memberId = "m" + (++serial);
        JSONObject m = new JSONObject();
        put(m, "userId", memberId);
        put(m, "uid", 1000 + serial);
        put(m, "phone", phone);
        put(m, "vip", new JSONArray());
        members.put(memberId, m);
        sessions.put(memberId, "member");
        return memberId;
    }

    /** The test's own payment of an order (the store or wallet telling the server). */
    public static synchronized void pay(String orderId) {
        JSONObject order = orders.get(orderId);
        if (order == null) throw new IllegalArgumentException("no order " + orderId);
        put(order, "status", 1);
        JSONObject member = members.get(order.optString("memberId"));
        if (member != null) {
            JSONObject vip = new JSONObject();
            put(vip, "project", order.optString("project"));
            put(vip, "order", 1);
            put(vip, "productCode", order.optString("productCode"));
            member.optJSONArray("vip").put(vip);
        }
    }

    public static synchronized JSONObject order(String orderId) {
        return orders.get(orderId);
    }

    public static synchronized boolean hasSession(String userId) {
        return sessions.containsKey(userId);
    }

    private static String takeFault(String path) {
        synchronized (GameApiServer.class) {
            for (String end : new ArrayList<>(faults.keySet())) {
                if (path.endsWith(end)) return faults.remove(end);
            }
        }
        return null;
    }

    private static String answer(String path, JSONObject in, RecordedRequest request) {
        String api = path.replaceFirst("^/API_USER/", "/");
        JSONObject out = new JSONObject();
        put(out, "code", OK);
        switch (api) {
            case "/device/login": {
                String device = in.optString("device");
                if (device.isEmpty()) return error(30000001, "device required");
                String userId = deviceUsers.get(device);
                if (userId == null) {
                    userId = "d" + (++serial);
                    deviceUsers.put(device, userId);
                }
                JSONObject user = new JSONObject();
                put(user, "userId", userId);
                put(out, "user", user);
                break;
            }
            case "/user/login":
                if (!deviceUsers.containsValue(in.optString("userId")) && !members.containsKey(in.optString("userId")))
                    return error(30000002, "unknown user");
                sessions.put(in.optString("userId"), in.optString("device"));
                break;
            case "/user/keep":
                if (!sessions.containsKey(in.optString("userId"))) return error(SESSION_GONE, "session gone");
                break;
            case "/user/logout":
                sessions.remove(in.optString("userId"));
                break;
            case "/del/usr": {
                String id = in.optString("userId");
                if (members.remove(id) == null) return error(30000004, "no such member");
                sessions.remove(id);
                break;
            }
            case "/user/login/info": {
                JSONObject m = members.get(in.optString("userId"));
                if (m == null) return error(30000004, "no such member");
                JSONObject user = new JSONObject();
                put(user, "userId", m.optString("userId"));
                put(user, "uid", m.optLong("uid"));
                put(user, "phone", m.optString("phone"));
                put(out, "user", user);
                break;
            }
            case "/user/union/syn": {
                for (JSONObject m : members.values()) {
                    if (m.optLong("uid") == in.optLong("uid")) {
                        put(out, "phone", m.optString("phone"));
                        put(out, "wxUnionId", m.optString("wxUnionId"));
                    }
                }
                break;
            }
            case "/auth": {
                JSONArray list = new JSONArray();
                JSONObject m = members.get(in.optString("userId"));
                if (m != null) {
                    JSONArray vip = m.optJSONArray("vip");
                    for (int i = 0; i < vip.length(); i++) {
                        if (vip.optJSONObject(i).optString("project").equals(in.optString("project")))
                            list.put(vip.optJSONObject(i));
                    }
                }
                put(out, "list", list);
                break;
            }
            case "/3rd/login": {
                String openId = in.optString("uid");
                if (openId.isEmpty()) return error(30000001, "openId required");
                String memberId = "t" + openId;
                JSONObject m = members.get(memberId);
                if (m == null) {
                    m = new JSONObject();
                    put(m, "userId", memberId);
                    put(m, "uid", 5000 + (++serial));
                    put(m, "thirdId", openId);
                    put(m, "vip", new JSONArray());
                    members.put(memberId, m);
                }
                sessions.put(memberId, in.optString("device"));
                JSONObject user = new JSONObject();
                put(user, "userId", memberId);
                put(user, "uid", m.optLong("uid"));
                put(user, "thirdId", openId);
                put(out, "user", user);
                put(out, "proList", m.optJSONArray("vip"));
                break;
            }
            case "/product/list/get":
                put(out, "code", String.valueOf(OK));
                put(out, "productList", products());
                break;
            case "/product/sales/info/get": {
                put(out, "code", String.valueOf(OK));
                JSONArray infos = new JSONArray();
                JSONArray products = products();
                for (int i = 0; i < products.length(); i++) {
                    JSONObject info = new JSONObject();
                    put(info, "productCode", products.optJSONObject(i).optString("productCode"));
                    put(info, "salesId", "S-" + products.optJSONObject(i).optString("productCode"));
                    put(info, "sales", 0.8);
                    infos.put(info);
                }
                put(out, "saleInfos", infos);
                break;
            }
            case "/pay/unifiedorder": {
                JSONObject product = product(in.optString("productCode"));
                if (product == null) return error(30000020, "unknown product");
                String orderId = "DR" + (100000 + (++serial));
                JSONObject order = new JSONObject();
                put(order, "orderId", orderId);
                put(order, "memberId", in.optString("memberId"));
                put(order, "project", in.optString("project"));
                put(order, "productCode", product.optString("productCode"));
                put(order, "payType", in.optInt("payType"));
                put(order, "price", Math.round(product.optDouble("price") * 100));
                put(order, "status", 0);
                orders.put(orderId, order);
                put(out, "code", String.valueOf(OK));
                put(out, "drOrderId", orderId);
                put(out, "orderAmount", order.optLong("price"));
                put(out, "orderInfo", "order_id=" + orderId + "&total=" + order.optLong("price"));
                put(out, "prepayId", "wx" + orderId);
                put(out, "nonceStr", Integer.toHexString(orderId.hashCode()));
                put(out, "timeStamp", String.valueOf(System.currentTimeMillis() / 1000));
                break;
            }
            case "/product/ott/tp/getorder": {
                JSONObject order = orders.get(in.optString("orderId"));
                if (order == null) return error(30000021, "unknown order");
                put(out, "orderId", order.optString("orderId"));
                put(out, "status", order.optInt("status"));
                break;
            }
            case "/uums/dev/uid/get": {
                String devId = in.optString("devId");
                if (devId.isEmpty()) return error(30000001, "devId required");
                put(out, "devUid", "u" + Integer.toHexString((devId + in.optString("client")).hashCode()));
                break;
            }
            case "/getIp":
                // every client of this stand-in is on this machine (loopback) unless a proxy names one
                return request.getHeader("X-Forwarded-For") != null ? request.getHeader("X-Forwarded-For") : "127.0.0.1";
            case "/user/login/init":
                if (in.optJSONArray("project") == null) return error(30000003, "project must be a list");
                put(out, "userId", in.optString("userId"));
                put(out, "projects", in.optJSONArray("project"));
                break;
            default:
                return error(404, "no such api " + path);
        }
        return out.toString();
    }

    private static JSONArray products() {
        JSONArray list = new JSONArray();
        list.put(productJson("P-MONTH", 30, 1, 0, "月度会员"));
        list.put(productJson("P-AUTO", 25, 1, 1, "连续包月"));
        return list;
    }

    private static JSONObject product(String code) {
        JSONArray list = products();
        for (int i = 0; i < list.length(); i++) {
            if (list.optJSONObject(i).optString("productCode").equals(code)) return list.optJSONObject(i);
        }
        return null;
    }

    private static JSONObject productJson(String code, double price, int month, int continueType, String alias) {
        JSONObject p = new JSONObject();
        put(p, "productCode", code);
        put(p, "price", price);
        put(p, "month", month);
        put(p, "continueType", continueType);
        put(p, "alias", alias);
        return p;
    }

    private static String error(int code, String text) {
        JSONObject out = new JSONObject();
        put(out, "code", code);
        put(out, "text", text);
        return out.toString();
    }

    private static void put(JSONObject o, String k, Object v) {
        try {
            o.put(k, v);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}

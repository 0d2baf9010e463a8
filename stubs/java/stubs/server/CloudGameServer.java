/*
 * Stand-in for the cloud-game server (README, "Stand-ins"): not part of the app. A game's server is not
 * rebuilt; this one lets the SDK's play flow run on this machine:
 *  - the union (area) server at union-access.vendor.example:18112 (the SDK's default address for the release
 *    environment): area access and release, and the games' controller lists (cloud/ControllerLists);
 *  - the access server, TCP on its own loopback address (access.cloud.example), each CGMessage framed by a
 *    4-byte big-endian length: login, heartbeat, game launch, stop stream, acks; it sends the notifications
 *    a test or a launcher step asks for; session options and spare LS addresses (cloud/SessionOptions); the
 *    session's virtual pads (cloud/VirtualPads);
 *  - the LS, HTTPS on its own loopback address (ls.cloud.example): /launch and /cancel; /screenshot, /getFile and
 *    the engine's file service in cloud/CloudFiles;
 *  - the queue server (queue.cloud.example, HTTP): the rank of an area's queue, one place nearer each poll.
 *  - the stream's peer: RTC signalling (a WebSocket at the LS's "/") and the RTC data channels, MoonBridge
 *    streams (TCP on the LS's stream port, cloud/StreamLink), WebSocket streams (the LS's "/ws"); it decodes the
 *    control packets it gets (cloud/ControlPackets) and sends the ones a test or a launcher step asks for; each
 *    RTC stream gets the game's video (cloud/VideoSource).
 * Its answers come from the requests and its own state (the flow ids, tokens and session ids it assigns, the
 * games it knows); it keeps what it got, and only a test's or a step's own call makes it fail or notify.
 */
package stubs.server;

import com.google.protobuf.nano.MessageNano;
import com.pb.nano.Zennorio;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okio.ByteString;

import org.json.JSONException;
import org.json.JSONObject;

import stubs.server.cloud.CloudFiles;
import stubs.server.cloud.ControlPackets;
import stubs.server.cloud.ControllerLists;
import stubs.server.cloud.LsStats;
import stubs.server.cloud.SessionOptions;
import stubs.server.cloud.StreamLink;
import stubs.server.cloud.VideoSource;
import stubs.server.cloud.VirtualPads;

public final class CloudGameServer {
    public static final String UNION_HOST = "union-access.vendor.example";
    public static final int UNION_PORT = 18112;
    public static final String ACCESS_HOST = "access.cloud.example";
    public static final String LS_HOST = "ls.cloud.example";
    public static final String QUEUE_HOST = "queue.cloud.example";
    /** The games this server can launch (the app's cloud instance among them). */
    public static final Set<Integer> GAMES = Set.of(1001);

    private static final List<String> received = new CopyOnWriteArrayList<>();
    private static final List<Socket> accessClients = new CopyOnWriteArrayList<>();
    private static final ConcurrentHashMap<Integer, String> tokens = new ConcurrentHashMap<>();
    private static final AtomicInteger serial = new AtomicInteger();
    /** The LS control sessions that /launch gave out, and the signalling handles (true once negotiated). */
    private static final Set<String> controlSessions = ConcurrentHashMap.newKeySet();
    private static final Map<String, Boolean> handles = new ConcurrentHashMap<>();
    private static final List<Stream> streams = new CopyOnWriteArrayList<>();
    private static ServerSocket accessServer;
    private static ServerSocket streamServer;
    private static MockWebServer ls;
    private static MockWebServer queue;
    private static volatile int queueAhead;
    private static final ConcurrentHashMap<String, int[]> queues = new ConcurrentHashMap<>();
    private static final ConcurrentHashMap<String, String> queueFlows = new ConcurrentHashMap<>();
    private static volatile int areaFault;
    private static volatile int lsFault;
    private static volatile boolean accessDown;
    private static volatile java.util.function.Predicate<byte[]> messageRelay;
    private static volatile boolean streamsRefused;
    private static volatile boolean lsUnreachable;

    private CloudGameServer() {
    }

    public static synchronized void start() {
        StubServer.start(UNION_HOST, UNION_PORT, true, new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return new MockResponse().setBody(union(request.getPath(), request.getBody().readUtf8()));
            }
        });
        ls = StubServer.start(LS_HOST, 0, true, new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                if ("websocket".equalsIgnoreCase(request.getHeader("Upgrade"))) return upgrade(request);
                if (request.getPath().startsWith("/screenshot") || request.getPath().startsWith("/getFile")) {
                    return CloudFiles.ls(request.getPath(), request.getBody().readUtf8());
                }
                return new MockResponse().setBody(ls(request.getPath(), request.getBody().readUtf8()));
            }
        });
        queue = StubServer.start(QUEUE_HOST, 0, false, new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return new MockResponse().setBody(queue(request));
            }
        });
        CloudFiles.start(LS_HOST);
        if (streamServer == null) {
            try {
                streamServer = new ServerSocket(0, 16, InetAddress.getByName(LS_HOST));
            } catch (IOException e) {
                throw new IllegalStateException("stream stand-in did not start", e);
            }
            Thread accept = new Thread(CloudGameServer::streamLoop, "stand-in-stream");
            accept.setDaemon(true);
            accept.start();
        }
        if (accessServer == null) {
            try {
                accessServer = new ServerSocket(0, 16, InetAddress.getByName(ACCESS_HOST));
            } catch (IOException e) {
                throw new IllegalStateException("access server stand-in did not start", e);
            }
            Thread accept = new Thread(CloudGameServer::acceptLoop, "stand-in-access");
            accept.setDaemon(true);
            accept.start();
        }
    }

    /** Forgets what it got and every fault it was asked for. */
    public static void reset() {
        received.clear();
        areaFault = 0;
        lsFault = 0;
        queueAhead = 0;
        accessDown = false;
        streamsRefused = false;
        lsUnreachable = false;
        SessionOptions.reset();
        VirtualPads.reset();
        LsStats.reset();
    }

    /** What it got, in order ("area {...}", "access login ...", "ls /launch {...}", ...). */
    public static List<String> received() {
        return received;
    }

    /** The access server's address and port (the area access reply names them). */
    public static InetSocketAddress accessAddress() {
        return (InetSocketAddress) accessServer.getLocalSocketAddress();
    }

    /** Area requests are answered with this error code until reset (0: none). */
    public static void failArea(int code) {
        areaFault = code;
    }

    /** LS launches are answered with this retCode until reset (0: none). */
    public static void failLaunch(int retCode) {
        lsFault = retCode;
    }

    /** The next area requests get a queue with this many players ahead (0: none). */
    public static void setQueue(int ahead) {
        queueAhead = ahead;
    }

    /** Where the TV's cloud-channel frames go (the cloud side's end of the channel); null: they stop here. */
    public static void relayMessages(java.util.function.Predicate<byte[]> relay) {
        messageRelay = relay;
    }

    /** A cloud-channel frame from the cloud side to the TV: game data on every open stream (how many took it). */
    public static int sendMessage(byte[] frame) {
        return send(ControlPackets.gameData(frame));
    }

    /** While set, the stream's peer refuses every stream (the client's connection fails). */
    public static void refuseStreams(boolean refuse) {
        streamsRefused = refuse;
    }

    /** While set, game launches name an LS address where nothing answers; spare addresses name the LS. */
    public static void setLsUnreachable(boolean unreachable) {
        lsUnreachable = unreachable;
    }

    /** While down, the access server closes each connection at once (the client cannot log in). */
    public static void setAccessDown(boolean down) {
        accessDown = down;
    }

    // ---- union (area) server ----

    private static String union(String path, String body) {
        if (path.startsWith("/v1/controller/")) {
            String list = ControllerLists.of(Integer.parseInt(path.substring("/v1/controller/".length()).split("\\?")[0]));
            received.add("controller list " + path + (list == null ? " (unknown game)" : ""));
            return list == null ? "{}" : list;
        }
        // a zone's union server answers under its own path (the cloud config names it)
        String zone = path.contains("/v1/area/") ? path.substring(0, path.indexOf("/v1/area/")) : "";
        path = path.substring(zone.length());
        received.add("area " + path + " " + body + (zone.isEmpty() ? "" : " at " + zone));
        try {
            JSONObject in = body.isEmpty() ? new JSONObject() : new JSONObject(body);
            JSONObject out = new JSONObject();
            if (path.startsWith("/v1/area/release")) {
                return out.put("ret", ret(0, "released " + in.optString("flow_id"))).toString();
            }
            if (!path.startsWith("/v1/area/access")) {
                return out.put("ret", ret(404, "unknown path " + path)).toString();
            }
            int fault = areaFault;
            if (fault != 0) {
                return out.put("ret", ret(fault, "area refused")).toString();
            }
            int n = serial.incrementAndGet();
            int ugid = 7000 + n;
            String token = UUID.randomUUID().toString();
            tokens.put(ugid, token);
            JSONObject access = new JSONObject()
                    .put("area_type", in.optInt("area_type"))
                    .put("access_ipv4_address", accessServer.getInetAddress().getHostAddress())
                    .put("access_ipv4_port", accessServer.getLocalPort());
            // the area's dial point: its access server's address, where a client times a connect
            String dialPoint = accessServer.getInetAddress().getHostAddress() + ":" + accessServer.getLocalPort();
            JSONObject result = new JSONObject()
                    .put("access_info", access)
                    .put("token", token)
                    .put("ugid", ugid)
                    .put("uid", 100000 + n)
                    .put("uuid", 200000 + n)
                    .put("gid", in.optInt("gid"))
                    .put("flow_id", in.optString("flow_id", "flow-" + n))
                    .put("dialpoint", new JSONObject().put("rtt_ping_address", dialPoint))
                    .put("client_info", new JSONObject().put("country", "CN").put("isp", "loopback"))
                    .put("game_info", new JSONObject().put("control_info_url",
                            "https://" + UNION_HOST + ":" + UNION_PORT + "/v1/controller/" + in.optInt("gid")));
            int ahead = queueAhead;
            if (ahead > 0) {
                String session = "q-" + n;
                queues.put(session, new int[]{ahead, ahead + 1});
                queueFlows.put(session, result.getString("flow_id"));
                result.put("queue_info", new JSONObject().put("rank", ahead).put("total", ahead + 1)
                        .put("address", InetAddress.getByName(QUEUE_HOST).getHostAddress())
                        .put("port", String.valueOf(queue.getPort())).put("session_id", session)
                        .put("seg_interval", 1).put("ewtime", ahead * 10));
            }
            return out.put("ret", ret(0, "ok")).put("body", result).toString();
        } catch (JSONException | IOException e) {
            return "{\"ret\":{\"code\":400,\"msg\":\"bad json\"}}";
        }
    }

    // ---- queue server ----

    private static String queue(RecordedRequest request) {
        String session = request.getRequestUrl().queryParameter("queue_session_id");
        int[] place = session == null ? null : queues.get(session);
        try {
            if (place == null) {
                return new JSONObject().put("ret", ret(404, "no such queue")).toString();
            }
            synchronized (place) {
                place[0] = Math.max(0, place[0] - 1);
            }
            received.add("queue poll " + session + " rank=" + place[0]);
            JSONObject body = place[0] > 0
                    ? new JSONObject().put("queue_flag", 0).put("rank", place[0]).put("total", place[1])
                            .put("ewtime", place[0] * 10).put("seg_interval", 1)
                    : new JSONObject().put("queue_flag", 1).put("exit_code", 0).put("flow_id", queueFlows.get(session));
            return new JSONObject().put("ret", ret(0, "ok")).put("body", body).toString();
        } catch (JSONException e) {
            return "{}";
        }
    }

    private static JSONObject ret(int code, String msg) throws JSONException {
        return new JSONObject().put("code", code).put("msg", msg).put("request_id", UUID.randomUUID().toString());
    }

    // ---- access server ----

    private static void acceptLoop() {
        while (true) {
            try {
                Socket client = accessServer.accept();
                if (accessDown) {
                    client.close();
                    continue;
                }
                accessClients.add(client);
                Thread reader = new Thread(() -> serve(client), "stand-in-access-client");
                reader.setDaemon(true);
                reader.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private static void serve(Socket client) {
        try {
            DataInputStream in = new DataInputStream(client.getInputStream());
            while (true) {
                byte[] frame = new byte[in.readInt()];
                in.readFully(frame);
                Zennorio.CGMessage msg = Zennorio.CGMessage.parseFrom(frame);
                Zennorio.CGHeader header = Zennorio.CGReqLogin.parseFrom(msg.payload).header;
                if (header == null) header = new Zennorio.CGHeader();
                answer(client, msg, header);
            }
        } catch (IOException e) {
            accessClients.remove(client);
        }
    }

    private static Zennorio.CGHeader reply(Zennorio.CGHeader request) {
        Zennorio.CGHeader header = new Zennorio.CGHeader();
        header.requestId = request.requestId;
        header.ugid = request.ugid;
        return header;
    }

    private static Zennorio.CommonResult result(int errcode, String message) {
        Zennorio.CommonResult result = new Zennorio.CommonResult();
        result.errcode = errcode;
        result.message = message;
        return result;
    }

    private static void answer(Socket client, Zennorio.CGMessage msg, Zennorio.CGHeader header) throws IOException {
        switch (msg.cmdtype) {
            case 1: {
                boolean known = header.token.equals(tokens.get(header.ugid));
                received.add("access login ugid=" + header.ugid + " flow=" + header.flowId + (known ? "" : " (unknown token)"));
                Zennorio.CGRspLogin rsp = new Zennorio.CGRspLogin();
                rsp.header = reply(header);
                rsp.result = known ? result(0, "ok") : result(401, "token invalid");
                send(client, 2, rsp);
                break;
            }
            case 5: {
                Zennorio.CGRspHeartbeat rsp = new Zennorio.CGRspHeartbeat();
                rsp.header = reply(header);
                rsp.result = result(0, "ok");
                send(client, 6, rsp);
                break;
            }
            case 7: {
                Zennorio.CGReqLaunchGame req = Zennorio.CGReqLaunchGame.parseFrom(msg.payload);
                Zennorio.ResourceAddress ls = lsAddress(lsUnreachable);
                received.add("access launch gid=" + req.gid + " ugid=" + header.ugid + " ls=" + ls.ipv4 + ":" + ls.port);
                Zennorio.CGRspLaunchGame rsp = new Zennorio.CGRspLaunchGame();
                rsp.header = reply(header);
                if (GAMES.contains(req.gid)) {
                    rsp.result = result(0, "ok");
                    rsp.resourceAddresses = new Zennorio.ResourceAddress[]{ls};
                } else {
                    rsp.result = result(404, "unknown game " + req.gid);
                }
                send(client, 8, rsp);
                break;
            }
            case 9:
                received.add("access stop stream ugid=" + Zennorio.CGReqStopStream.parseFrom(msg.payload).ugid);
                break;
            case 51:
                received.add("access session option get ugid=" + header.ugid);
                send(client, 52, SessionOptions.get(reply(header), header.ugid));
                break;
            case 53: {
                Zennorio.SessionOption option = Zennorio.CGReqSetSessionOption.parseFrom(msg.payload).sessionOption;
                received.add("access session option set ugid=" + header.ugid + " " + option);
                send(client, 54, SessionOptions.set(reply(header), option, header.ugid));
                break;
            }
            case 55: {
                received.add("access set host method " + Zennorio.CGReqSetHostMethod.parseFrom(msg.payload).hostMethod + " ugid=" + header.ugid);
                Zennorio.CGRspSetHostMethod rsp = new Zennorio.CGRspSetHostMethod();
                rsp.header = reply(header);
                rsp.result = result(0, "ok");
                send(client, 56, rsp);
                break;
            }
            case 33:
                send(client, 34, VirtualPads.alloc(reply(header), Zennorio.CGReqAllocVPad.parseFrom(msg.payload), header.ugid));
                break;
            case 35:
                send(client, 36, VirtualPads.free(reply(header), Zennorio.CGReqFreeVPad.parseFrom(msg.payload), header.ugid));
                break;
            case 43:
                send(client, 44, VirtualPads.recycle(reply(header), Zennorio.CGReqRecycleVPad.parseFrom(msg.payload), header.ugid));
                break;
            case 65:
                received.add("access spare address ugid=" + header.ugid + " url=" + Zennorio.CGReqAllocSpareAddress.parseFrom(msg.payload).url);
                send(client, 66, SessionOptions.spare(reply(header), header.ugid, lsAddress(false)));
                break;
            default:
                received.add("access cmd " + msg.cmdtype + " ugid=" + header.ugid);
                break;
        }
    }

    /** The LS this server runs (its HTTPS port and its stream port), or one where nothing answers. */
    private static Zennorio.ResourceAddress lsAddress(boolean unreachable) throws IOException {
        Zennorio.ResourceAddress address = new Zennorio.ResourceAddress();
        address.ipv4 = InetAddress.getByName(LS_HOST).getHostAddress();
        address.port = ls.getPort();
        if (unreachable) {
            try (ServerSocket closed = new ServerSocket(0, 1, InetAddress.getByName(LS_HOST))) {
                address.port = closed.getLocalPort();
            }
        }
        address.portType = 1;
        Zennorio.PortMapItem video = new Zennorio.PortMapItem();
        video.name = "video";
        video.port = streamServer.getLocalPort();
        address.portMap = new Zennorio.PortMapItem[]{video};
        address.enable = true;
        return address;
    }

    private static void send(Socket client, int cmd, MessageNano payload) throws IOException {
        Zennorio.CGMessage msg = new Zennorio.CGMessage();
        msg.cmdtype = cmd;
        msg.payload = MessageNano.toByteArray(payload);
        byte[] bytes = MessageNano.toByteArray(msg);
        synchronized (client) {
            DataOutputStream out = new DataOutputStream(client.getOutputStream());
            out.writeInt(bytes.length);
            out.write(bytes);
            out.flush();
        }
    }

    /** Sends a system notification (cmd 15: 1 kick-off, 3 token invalid, 4 message, 5 terminate, 6 jump-kick, 7 re-enter). */
    public static void notifySystem(int type, String message) {
        Zennorio.CGNtfSystem ntf = new Zennorio.CGNtfSystem();
        ntf.header = new Zennorio.CGHeader();
        ntf.header.requestId = UUID.randomUUID().toString();
        ntf.type = type;
        ntf.message = message == null ? "" : message;
        notifyAll(15, ntf);
    }

    /** Sends a game status notification (cmd 17: 3 start failed, 9 idle, 12 input timeout, 13 start timeout, 17 ready). */
    public static void notifyGameStatus(int status) {
        Zennorio.CGNtfGameStatus ntf = new Zennorio.CGNtfGameStatus();
        ntf.header = new Zennorio.CGHeader();
        ntf.header.requestId = UUID.randomUUID().toString();
        ntf.gameStatus = status;
        ntf.remainIdleDuration = status == 9 ? 120 : 0;
        notifyAll(17, ntf);
    }

    private static void notifyAll(int cmd, MessageNano ntf) {
        received.add("sent notification cmd " + cmd + " to " + accessClients.size() + " client(s)");
        for (Socket client : accessClients) {
            try {
                send(client, cmd, ntf);
            } catch (IOException e) {
                accessClients.remove(client);
            }
        }
    }

    // ---- LS ----

    private static String ls(String path, String body) {
        received.add("ls " + path + " " + body);
        try {
            JSONObject in = body.startsWith("{") ? new JSONObject(body) : new JSONObject();
            if (path.startsWith("/launch")) {
                int fault = lsFault;
                if (fault != 0) return new JSONObject().put("retCode", fault).toString();
                if (!GAMES.contains(in.optInt("gid"))) return new JSONObject().put("retCode", 1100202).toString();
                int n = serial.incrementAndGet();
                controlSessions.add("c-" + n);
                JSONObject reply = new JSONObject();
                CloudFiles.launched(in.optString("flowId"), in.optInt("desiredWidth", 1280), in.optInt("desiredHeight", 720), reply);
                return reply
                        .put("retCode", 0)
                        .put("signalHost", LS_HOST)
                        .put("signalPort", ls.getPort())
                        .put("aSessionId", "a-" + n)
                        .put("vSessionId", "v-" + n)
                        .put("cSessionId", "c-" + n)
                        .put("lsVersion", "stand-in")
                        .put("desktopWidth", in.optInt("desiredWidth", 1280))
                        .put("desktopHeight", in.optInt("desiredHeight", 720))
                        .put("videoCodec", "H264")
                        // the games it knows are Android games (the app's cloud build): 2
                        .put("gameServerType", 2)
                        .put("startupWaitSeconds", 0)
                        .put("vpadResponseBody", new JSONObject().put("vpadCapability", 1).put("maxVpadNum", 4))
                        .toString();
            }
            return new JSONObject().put("retCode", 0).toString();
        } catch (JSONException e) {
            return "{\"retCode\":400}";
        }
    }

    // ---- the stream's peer ----

    /** One open stream to a client: control packets go out through it. */
    private interface Stream {
        void send(byte[] packet) throws IOException;
    }

    /** Sends a control packet on every open stream; returns how many got it. */
    public static int send(byte[] packet) {
        int sent = 0;
        for (Stream stream : streams) {
            try {
                stream.send(packet);
                sent++;
            } catch (IOException e) {
                streams.remove(stream);
            }
        }
        LsStats.sent(packet, sent);
        return sent;
    }

    private static void got(String kind, String label, byte[] bytes) {
        if (!"control".equals(label) && !"move".equals(label)) {
            received.add("stream " + kind + " " + label);
            VideoSource.requested(label);
            return;
        }
        // a frame of the cloud message channel (type 1-3 big-endian, seq, time stamp, body): relayed, not parsed
        if (bytes.length >= 12 && bytes[0] == 0 && bytes[1] >= 1 && bytes[1] <= 3) {
            received.add("stream " + kind + " message type " + bytes[1] + " "
                    + new String(bytes, 12, bytes.length - 12, java.nio.charset.StandardCharsets.UTF_8));
            java.util.function.Predicate<byte[]> relay = messageRelay;
            if (relay != null) relay.test(bytes);
            return;
        }
        try {
            ControlPackets.Packet packet = ControlPackets.decode(bytes);
            received.add("stream " + kind + " " + packet);
            if ("rtt".equals(packet.kind)) send(ControlPackets.rttEcho(bytes));
            for (byte[] answer : LsStats.answer(packet)) send(answer);
            if (packet.type == ControlPackets.INPUT) SessionOptions.input();
            VideoSource.apply(packet);
        } catch (RuntimeException e) {
            received.add("stream " + kind + " not a control packet (" + e.getMessage() + ")");
        }
    }

    private static MockResponse upgrade(RecordedRequest request) {
        if (!request.getPath().startsWith("/ws")) return new MockResponse().withWebSocketUpgrade(new Signalling());
        String session = request.getRequestUrl().queryParameter("session");
        if (streamsRefused || !controlSessions.contains(session)) {
            received.add("stream ws refused " + session);
            return new MockResponse().setResponseCode(403);
        }
        return new MockResponse().withWebSocketUpgrade(new WebSocketListener() {
            private Stream stream;

            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                received.add("stream ws open " + session);
                stream = packet -> webSocket.send(ByteString.of(packet));
                streams.add(stream);
            }

            @Override
            public void onMessage(WebSocket webSocket, ByteString bytes) {
                got("ws", "control", bytes.toByteArray());
            }

            @Override
            public void onClosing(WebSocket webSocket, int code, String reason) {
                webSocket.close(1000, null);
            }

            @Override
            public void onClosed(WebSocket webSocket, int code, String reason) {
                closed();
            }

            @Override
            public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                closed();
            }

            private void closed() {
                if (streams.remove(stream)) received.add("stream ws closed " + session);
            }
        });
    }

    /** RTC signalling (the protocol is written at the top of the app's SignalingSession). */
    private static final class Signalling extends WebSocketListener {
        private String handle;

        @Override
        public void onMessage(WebSocket webSocket, String text) {
            try {
                JSONObject in = new JSONObject(text);
                String type = in.getString("type");
                switch (type) {
                    case "join": {
                        String asked = in.optString("handleId");
                        handle = handles.containsKey(asked) ? asked : "h-" + serial.incrementAndGet();
                        handles.put(handle, false);
                        boolean inRoom = in.optBoolean("rtcReady");
                        webSocket.send(new JSONObject().put("type", "joined").put("handleId", handle).put("inRoom", inRoom).toString());
                        if (!inRoom) describe(webSocket, "offer", null);
                        break;
                    }
                    case "offer":
                        handles.put(handle, true);
                        describe(webSocket, "answer", in.getString("sdp"));
                        break;
                    case "answer":
                        handles.put(handle, true);
                        break;
                    case "candidate":
                        break;
                    default:
                        webSocket.send(new JSONObject().put("type", "error").put("reason", "unknown message " + type).toString());
                        return;
                }
                received.add("stream rtc signal " + type + " " + handle);
            } catch (JSONException | IOException e) {
                webSocket.close(1003, "bad message");
            }
        }

        @Override
        public void onClosing(WebSocket webSocket, int code, String reason) {
            webSocket.close(1000, null);
        }

        /** An offer of data channels and video, or the answer to the client's offer (its sections, sending). */
        private void describe(WebSocket webSocket, String type, String offer) throws JSONException, IOException {
            String address = streamServer.getInetAddress().getHostAddress();
            StringBuilder sdp = new StringBuilder("v=0\r\no=cloud " + serial.incrementAndGet() + " 1 IN IP4 " + address
                    + "\r\ns=stand-in\r\nt=0 0\r\n");
            if (offer == null) {
                sdp.append("a=setup:actpass\r\nm=application 9 TCP/DTLS/SCTP webrtc-datachannel\r\na=mid:0\r\n"
                        + "m=video 9 UDP/TLS/RTP/SAVPF 96\r\na=mid:1\r\na=sendonly\r\na=rtpmap:96 H264/90000\r\n");
            } else {
                sdp.append("a=setup:passive\r\n");
                for (String line : offer.split("\r\n")) {
                    if (line.startsWith("m=") || line.startsWith("a=mid:") || line.startsWith("a=rtpmap:")) {
                        sdp.append(line).append("\r\n");
                    } else if (line.equals("a=recvonly")) {
                        sdp.append("a=sendonly\r\n");
                    }
                }
            }
            webSocket.send(new JSONObject().put("type", type).put("peer", "cloud").put("sdp", sdp).toString());
            webSocket.send(new JSONObject().put("type", "candidate").put("peer", "cloud").put("mid", "0").put("index", 0)
                    .put("candidate", "candidate:1 1 tcp 2105524479 " + address + " " + streamServer.getLocalPort()
                            + " typ host tcptype passive").toString());
        }
    }

    private static void streamLoop() {
        while (true) {
            try {
                Socket client = streamServer.accept();
                Thread reader = new Thread(() -> serveStream(client), "stand-in-stream-client");
                reader.setDaemon(true);
                reader.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    /** An RTC router's data channels (hello "rtc" with a negotiated handle) or a MoonBridge stream ("moon"). */
    private static void serveStream(Socket client) {
        try (Socket socket = client) {
            DataInputStream in = new DataInputStream(socket.getInputStream());
            DataOutputStream out = new DataOutputStream(socket.getOutputStream());
            String kind = in.readUTF();
            String id = new String(StreamLink.readPayload(in), StandardCharsets.UTF_8);
            String refusal = streamsRefused ? "refused" : "rtc".equals(kind) ? (Boolean.TRUE.equals(handles.get(id)) ? null : "handle not negotiated")
                    : "moon".equals(kind) ? (controlSessions.contains(id) ? null : "unknown session") : "unknown stream";
            if (refusal != null) {
                received.add("stream " + kind + " refused " + id + ": " + refusal);
                StreamLink.write(out, "refused", refusal.getBytes(StandardCharsets.UTF_8));
                return;
            }
            received.add("stream " + kind + " open " + id);
            StreamLink.write(out, "opened", new byte[0]);
            Stream stream = packet -> {
                synchronized (out) {
                    StreamLink.write(out, "control", packet);
                }
            };
            streams.add(stream);
            if ("rtc".equals(kind)) VideoSource.start(id, (label, payload) -> {
                synchronized (out) {
                    StreamLink.write(out, label, payload);
                }
            });
            try {
                while (true) {
                    String label = in.readUTF();
                    got(kind, label, StreamLink.readPayload(in));
                }
            } finally {
                streams.remove(stream);
                VideoSource.stop(id);
                received.add("stream " + kind + " closed " + id);
            }
        } catch (IOException e) {
            // the client went away
        }
    }
}

/*
 * Part of the stand-in cloud-game server (not the app's code): the cloud game's files.
 *  - The engine's file service, HTTP on the LS's address and its own port: GET /files/{flowId}/{name}?key=K&type=N
 *    gives a file of the session, PUT on the same path keeps the multipart's "file" part under that name. The key
 *    is the session's; the LS launch reply names the service's address, port and key (engineServerIp,
 *    engineServerBasePort, engineSessionKey).
 *  - The LS's /screenshot: the picture of the game as the stream shows it (the desktop size that the launch reply
 *    gave the stream), a PNG kept among the session's files as screenshot-N.png; /getFile gives a named file of the
 *    session (form fields flowId, fileName). An unknown flow or file is answered with a JSON error body, which the
 *    client tells from file bytes.
 */
package stubs.server.cloud;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

import okhttp3.MediaType;
import okhttp3.MultipartReader;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

import org.json.JSONException;
import org.json.JSONObject;

import stubs.server.CloudGameServer;

public final class CloudFiles {
    /** The sessions the LS launched, by flow id. */
    private static final Map<String, Session> sessions = new ConcurrentHashMap<>();
    private static MockWebServer engine;
    private static String address;

    private CloudFiles() {
    }

    private static final class Session {
        final String key = UUID.randomUUID().toString();
        final int width;
        final int height;
        final Map<String, byte[]> files = new ConcurrentHashMap<>();
        int shots;

        Session(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }

    /** Starts the engine's file service on the address of host (once). */
    public static synchronized void start(String host) {
        if (engine != null) return;
        engine = new MockWebServer();
        engine.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return files(request);
            }
        });
        try {
            address = InetAddress.getByName(host).getHostAddress();
            engine.start(InetAddress.getByName(address), 0);
        } catch (IOException e) {
            throw new IllegalStateException("engine file service stand-in did not start", e);
        }
    }

    /** A launched session of the flow: its stream's desktop size, and the file service's fields of the launch reply. */
    public static void launched(String flowId, int width, int height, JSONObject reply) throws JSONException {
        Session session = new Session(width, height);
        sessions.put(flowId, session);
        reply.put("engineServerIp", address)
                .put("engineServerBasePort", engine.getPort())
                .put("engineSessionKey", session.key);
    }

    /** A file of the flow's session (null: none). */
    public static byte[] file(String flowId, String name) {
        Session session = sessions.get(flowId);
        return session == null ? null : session.files.get(name);
    }

    /** The LS's /screenshot and /getFile: the fields of the form post, or of the URL's query (the screenshot URL). */
    public static MockResponse ls(String path, String form) {
        Map<String, String> fields = new ConcurrentHashMap<>();
        String query = path.contains("?") ? path.substring(path.indexOf('?') + 1) : "";
        for (String pair : (form + "&" + query).split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2) fields.put(kv[0], URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
        }
        Session session = sessions.get(fields.getOrDefault("flowId", ""));
        if (session == null) return error(404, "unknown flow " + fields.get("flowId"));
        if (path.startsWith("/screenshot")) {
            String name;
            synchronized (session) {
                name = "screenshot-" + (++session.shots) + ".png";
            }
            byte[] png = render(session);
            session.files.put(name, png);
            CloudGameServer.received().add("ls /screenshot " + name + " " + session.width + "x" + session.height);
            return new MockResponse().setBody(new Buffer().write(png));
        }
        String name = fields.getOrDefault("fileName", "");
        byte[] file = session.files.get(name);
        CloudGameServer.received().add("ls /getFile " + name + (file == null ? " (none)" : " " + file.length + " bytes"));
        return file == null ? error(404, "no file " + name) : new MockResponse().setBody(new Buffer().write(file));
    }

    private static MockResponse files(RecordedRequest request) {
        String[] path = request.getRequestUrl().encodedPathSegments().toArray(new String[0]);
        String method = request.getMethod();
        Session session = path.length == 3 && "files".equals(path[0]) ? sessions.get(path[1]) : null;
        String name = path.length == 3 ? request.getRequestUrl().pathSegments().get(2) : "";
        if (session == null || !session.key.equals(request.getRequestUrl().queryParameter("key"))) {
            CloudGameServer.received().add("engine " + method + " " + request.getPath() + " refused");
            return new MockResponse().setResponseCode(403);
        }
        if ("GET".equals(method)) {
            byte[] file = session.files.get(name);
            CloudGameServer.received().add("engine GET " + name + (file == null ? " (none)" : " " + file.length + " bytes"));
            return file == null ? new MockResponse().setResponseCode(404) : new MockResponse().setBody(new Buffer().write(file));
        }
        if (!"PUT".equals(method)) return new MockResponse().setResponseCode(405);
        try {
            MediaType type = MediaType.parse(request.getHeader("Content-Type"));
            MultipartReader reader = new MultipartReader(request.getBody(), type.parameter("boundary"));
            for (MultipartReader.Part part = reader.nextPart(); part != null; part = reader.nextPart()) {
                String disposition = part.headers().get("Content-Disposition");
                if (disposition != null && disposition.contains("name=\"file\"")) {
                    byte[] bytes = part.body().readByteArray();
                    session.files.put(name, bytes);
                    String text = new String(bytes, StandardCharsets.UTF_8);
                    CloudGameServer.received().add("engine PUT " + name + " " + bytes.length + " bytes"
                            + (bytes.length <= 64 && text.matches("\\p{Print}*") ? " \"" + text + "\"" : ""));
                    return new MockResponse().setBody(new JSONObject().put("retCode", 0).put("fileName", name).toString());
                }
            }
            return new MockResponse().setBody("{\"retCode\":400,\"msg\":\"no file part\"}");
        } catch (IOException | JSONException | RuntimeException e) {
            return new MockResponse().setBody("{\"retCode\":400,\"msg\":\"bad upload\"}");
        }
    }

    /** The game's picture: the desktop in the stand-in's colours, its size the stream's. */
    private static byte[] render(Session session) {
        BufferedImage image = new BufferedImage(session.width, session.height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(0x20, 0x40, 0x80));
        g.fillRect(0, 0, session.width, session.height);
        g.setColor(Color.WHITE);
        g.fillRect(session.width / 4, session.height / 4, session.width / 2, session.height / 2);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    private static MockResponse error(int code, String msg) {
        return new MockResponse().setBody("{\"retCode\":" + code + ",\"msg\":\"" + msg + "\"}");
    }
}

/*
 * Stand-in (README, "Stand-ins") for the ad material CDN that MtrCacheTool2 downloads from (its
 * URLs come from the ad SDK, which is not in this app): GET /<name>?size=N serves N bytes made
 * from the name, honours "Range: bytes=S-" (206 with Content-Range, 416 past the end). A test
 * may cut a response after some bytes (cutAfter) to make a download stop half way.
 */
package stubs.server;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;
import okio.Buffer;

public final class AdMaterialServer extends Dispatcher {
    /** the Range header of each request ("" when none), oldest first */
    public static final List<String> RANGES = new CopyOnWriteArrayList<>();
    private static volatile int cutAfter = -1;

    private AdMaterialServer() {
    }

    /** on a free loopback port: the material URLs are handed in by the ad SDK, not named by the app */
    public static MockWebServer start() throws IOException {
        MockWebServer server = new MockWebServer();
        server.setDispatcher(new AdMaterialServer());
        server.start();
        return server;
    }

    /** the next response sends only its first n bytes, then drops the connection */
    public static void cutAfter(int n) {
        cutAfter = n;
    }

    /** byte i of the material called name */
    public static byte[] content(String name, int size) {
        byte[] seed = name.getBytes(StandardCharsets.UTF_8);
        byte[] out = new byte[size];
        for (int i = 0; i < size; i++) out[i] = (byte) (seed[i % seed.length] + i / seed.length);
        return out;
    }

    @Override
    public MockResponse dispatch(RecordedRequest request) {
        String sizeParam = request.getRequestUrl().queryParameter("size");
        if (!"GET".equals(request.getMethod()) || sizeParam == null) return new MockResponse().setResponseCode(404);
        byte[] all = content(request.getRequestUrl().encodedPath(), Integer.parseInt(sizeParam));
        String range = request.getHeader("Range");
        RANGES.add(range == null ? "" : range);
        int start = range != null && range.startsWith("bytes=") ? Integer.parseInt(range.substring(6, range.indexOf('-'))) : 0;
        if (start >= all.length && range != null) {
            return new MockResponse().setResponseCode(416).setHeader("Content-Range", "bytes */" + all.length);
        }
        Buffer body = new Buffer().write(all, start, all.length - start);
        MockResponse response = new MockResponse().setResponseCode(range == null ? 200 : 206).setBody(body);
        if (range != null) response.setHeader("Content-Range", "bytes " + start + "-" + (all.length - 1) + "/" + all.length);
        int cut = cutAfter;
        if (cut >= 0) {
            cutAfter = -1;
            response.setBody(new Buffer().write(all, start, Math.min(cut, all.length - start)))
                    .setHeader("Content-Length", all.length - start)
                    .setSocketPolicy(SocketPolicy.DISCONNECT_AT_END);
        }
        return response;
    }
}

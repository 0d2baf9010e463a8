/*
 * Stand-in servers (README, "Stand-ins"): not part of the app. Each host that the code names is mapped to its own
 * loopback address in stubs/hosts (the JVM reads it through -Djdk.net.hosts.file); a stand-in listens there on the
 * URL's own port, so the app's URLs stay as written. HTTPS uses one certificate for every stand-in host, issued by
 * the fixed root in stubs/certs and trusted by this JVM (StubServer.trust()) and by the log SDK (its bundled root).
 */
package stubs.server;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.tls.HandshakeCertificates;
import okhttp3.internal.tls.OkHostnameVerifier;
import okhttp3.tls.HeldCertificate;

public final class StubServer {
    private static final Map<String, MockWebServer> RUNNING = new HashMap<>();
    private static HandshakeCertificates serverCerts;

    private StubServer() {
    }

    /** Starts (once per JVM) the stand-in of host, answering with dispatcher; a later call swaps the dispatcher. */
    public static synchronized MockWebServer start(String host, boolean https, Dispatcher dispatcher) {
        return start(host, https ? 443 : 80, https, dispatcher);
    }

    /** The same on the port that the code's URL names. */
    public static synchronized MockWebServer start(String host, int port, boolean https, Dispatcher dispatcher) {
        String key = host + ":" + port;
        MockWebServer server = RUNNING.get(key);
        try {
            if (server == null) {
                server = new MockWebServer();
                if (https) server.useHttps(trust().sslSocketFactory(), false);
                server.setDispatcher(dispatcher);
                server.start(InetAddress.getByName(host), port);
                RUNNING.put(key, server);
            } else {
                server.setDispatcher(dispatcher);
            }
        } catch (IOException e) {
            throw new IllegalStateException("stand-in for " + host + " did not start (is stubs/hosts in use?)", e);
        }
        return server;
    }

    /**
     * One certificate for all hosts in stubs/hosts, issued by the fixed stand-in root (stubs/certs/stand-in-root.pem,
     * whose certificate the app also ships as assets/blogassets/root.cer for the log SDK), made trusted for this JVM's
     * default TLS and trust store.
     */
    public static synchronized HandshakeCertificates trust() {
        if (serverCerts != null) return serverCerts;
        try {
            HeldCertificate root = HeldCertificate.decode(new String(Files.readAllBytes(
                    new File("stubs/certs/stand-in-root.pem").toPath()), StandardCharsets.US_ASCII));
            HeldCertificate.Builder builder = new HeldCertificate.Builder().commonName("stand-in").signedBy(root);
            // names and their loopback addresses: some stand-ins are reached by the address their server names
            for (String host : hosts()) builder.addSubjectAlternativeName(host);
            HeldCertificate cert = builder.build();
            serverCerts = new HandshakeCertificates.Builder().heldCertificate(cert, root.certificate()).build();
            HandshakeCertificates clientCerts = new HandshakeCertificates.Builder()
                    .addTrustedCertificate(root.certificate()).addPlatformTrustedCertificates().build();
            // trust store for clients that build their own TrustManagerFactory (OkHttp's default)
            KeyStore store = KeyStore.getInstance("PKCS12");
            store.load(null, null);
            store.setCertificateEntry("stand-in", root.certificate());
            File file = File.createTempFile("stand-in-trust", ".p12");
            file.deleteOnExit();
            try (OutputStream out = new FileOutputStream(file)) {
                store.store(out, "changeit".toCharArray());
            }
            System.setProperty("javax.net.ssl.trustStore", file.getPath());
            System.setProperty("javax.net.ssl.trustStorePassword", "changeit");
            System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
            SSLContext context = clientCerts.sslContext();
            SSLContext.setDefault(context);
            HttpsURLConnection.setDefaultSSLSocketFactory(context.getSocketFactory());
            // as on Android, the platform's default verifier checks the host against the certificate's names
            HttpsURLConnection.setDefaultHostnameVerifier(OkHostnameVerifier.INSTANCE);
            return serverCerts;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static List<String> hosts() throws IOException {
        String path = System.getProperty("jdk.net.hosts.file", "stubs/hosts");
        List<String> names = new java.util.ArrayList<>();
        for (String line : Files.readAllLines(new File(path).toPath())) {
            String[] parts = line.replaceAll("#.*", "").trim().split("\\s+");
            for (int i = 0; i < parts.length; i++) if (!parts[i].isEmpty()) names.add(parts[i]);
        }
        return names;
    }
}

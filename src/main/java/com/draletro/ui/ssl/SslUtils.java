/*
 * Supplies the TLS pieces that HttpClient hands to OkHttp: a socket factory from an SSLContext
 * initialised with TRUST_MANAGERS, the trust manager itself, and a hostname verifier. The trust
 * manager and verifier pass their decisions to the platform defaults; the only addition is that
 * empty host names are rejected. Each socket the factory creates goes through enableTls, which
 * narrows its enabled protocols to TLS versions.
 */
package com.draletro.ui.ssl;

import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public final class SslUtils {
    /**
     * Created when the class is initialised. The same instance is wrapped in TRUST_MANAGERS for
     * SSLContext.init and is also passed to OkHttp alongside the factory.
     */
    public static final SystemTrustManager TRUST_MANAGER = new SystemTrustManager();
    public static final TrustManager[] TRUST_MANAGERS = {TRUST_MANAGER};
    public static final SystemHostnameVerifier HOSTNAME_VERIFIER = new SystemHostnameVerifier();

    /**
     * Tries "TLS", then "TLSv1.3", then "TLSv1.2", and returns a factory from the first context
     * that can be created and initialised; each call builds a new SSLContext. If all three fail,
     * the last exception is logged and rethrown inside a RuntimeException, which escapes from
     * HttpClient's client construction.
     */
    public static TlsSocketFactory createSslSocketFactory() {
        Exception lastException = null;

        for (String protocol : new String[]{"TLS", "TLSv1.3", "TLSv1.2"}) {
            try {
                SSLContext sc = SSLContext.getInstance(protocol);
                sc.init(null, TRUST_MANAGERS, new SecureRandom());
                return new TlsSocketFactory(sc.getSocketFactory());
            } catch (Exception e) {
                lastException = e;
            }
        }

        Log.e("SSLSocketClient", "create SSLSocketFactory failed", lastException);
        throw new RuntimeException(lastException);
    }

    // Delegates certificate checks to the platform's default trust store
    public static final class SystemTrustManager implements X509TrustManager {
        /**
         * Resolved when the instance is constructed. Because TRUST_MANAGER is static, a failure
         * here surfaces when SslUtils is first initialised.
         */
        private final X509TrustManager platform = platformTrustManager();

        /**
         * Initialising the factory with a null KeyStore selects the platform's default trust
         * anchors. The first X509TrustManager offered is used; an IllegalStateException is thrown
         * when none is offered or when the factory cannot be set up.
         */
        private static X509TrustManager platformTrustManager() {
            try {
                TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                factory.init((KeyStore) null);
                for (TrustManager manager : factory.getTrustManagers()) {
                    if (manager instanceof X509TrustManager) {
                        return (X509TrustManager) manager;
                    }
                }
            } catch (GeneralSecurityException e) {
                throw new IllegalStateException(e);
            }
            throw new IllegalStateException("No X509TrustManager available");
        }

        @Override
        public final void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            platform.checkClientTrusted(chain, authType);
        }

        @Override
        public final void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            platform.checkServerTrusted(chain, authType);
        }

        @Override
        public final X509Certificate[] getAcceptedIssuers() {
            return platform.getAcceptedIssuers();
        }
    }

    public static final class SystemHostnameVerifier implements HostnameVerifier {
        @Override
        public final boolean verify(String s, SSLSession sslSession) {
            // A null or empty host is rejected before the default verifier is asked; otherwise the
            // default verifier's answer is returned unchanged.
            return !TextUtils.isEmpty(s) && HttpsURLConnection.getDefaultHostnameVerifier().verify(s, sslSession);
        }
    }

    /**
     * Wraps another factory. Every createSocket overload creates the socket through the delegate
     * and then passes it to enableTls, while cipher-suite queries go straight to the delegate.
     */
    public static final class TlsSocketFactory extends SSLSocketFactory {
        public final SSLSocketFactory delegate;

        public TlsSocketFactory(SSLSocketFactory delegate) {
            this.delegate = delegate;
        }

        /**
         * Layered form, which wraps an already connected socket; its result also goes through
         * enableTls.
         */
        public final Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
            return enableTls(delegate.createSocket(s, host, port, autoClose));
        }

        public final String[] getDefaultCipherSuites() {
            return delegate.getDefaultCipherSuites();
        }

        public final String[] getSupportedCipherSuites() {
            return delegate.getSupportedCipherSuites();
        }

        public final Socket createSocket() throws IOException {
            return enableTls(delegate.createSocket());
        }

        public final Socket createSocket(String host, int port) throws IOException {
            return enableTls(delegate.createSocket(host, port));
        }

        public final Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
            return enableTls(delegate.createSocket(host, port, localHost, localPort));
        }

        public final Socket createSocket(InetAddress host, int port) throws IOException {
            return enableTls(delegate.createSocket(host, port));
        }

        public final Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
            return enableTls(delegate.createSocket(address, port, localAddress, localPort));
        }

        /**
         * Returns non-SSL sockets untouched. From the supported protocols it keeps each name that
         * begins with "TLS". For example, supported [SSLv3, TLSv1, TLSv1.1, TLSv1.2, TLSv1.3] with
         * enabled [TLSv1.2] yields [TLSv1.2, TLSv1.3]: SSLv3 is dropped, and a supported TLSv1.3
         * is switched on.
         */
        public static Socket enableTls(Socket socket) {
            String[] supportedProtocols;
            String[] enabledProtocols;

            if (!(socket instanceof SSLSocket)) {
                return socket;
            }

            SSLSocket ssl = (SSLSocket) socket;
            supportedProtocols = ssl.getSupportedProtocols();
            enabledProtocols = ssl.getEnabledProtocols();

            Set<String> enabledSet = new HashSet<>();
            if (enabledProtocols != null) {
                enabledSet.addAll(Arrays.asList(enabledProtocols));
            }

            List<String> filtered = new ArrayList<>();
            // A null supported list counts as empty, which leads to the early return below.
            for (String protocol : supportedProtocols == null ? new String[0] : supportedProtocols) {
                if (protocol == null || !protocol.startsWith("TLS")) {
                    continue;
                }

                // TLSv1 and TLSv1.1 are kept only if they are already enabled on the socket
                if (("TLSv1".equals(protocol) || "TLSv1.1".equals(protocol)) && !enabledSet.contains(protocol)) {
                    continue;
                }

                filtered.add(protocol);
            }

            String[] protocolsToUse = filtered.toArray(new String[0]);
            // With nothing to enable, the socket keeps its current protocols instead of receiving
            // an empty list.
            if (protocolsToUse.length == 0) {
                return ssl;
            }

            try {
                ssl.setEnabledProtocols(protocolsToUse);
            } catch (IllegalArgumentException ignored) {
                // A rejected protocol set leaves the socket's current protocols in place
            }

            return ssl;
        }
    }
}

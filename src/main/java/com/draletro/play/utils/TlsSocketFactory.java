/*
 * Wraps the socket factory of an SSLContext built from the given trust managers and adjusts the
 * enabled protocols of every socket it creates. createSslContext tries the entries of
 * TLS_PROTOCOLS in order and keeps the first context that initializes. Each createSocket overload
 * delegates, then passes the socket through applyTlsProtocols. That method enables every supported
 * TLS protocol except TLSv1 and TLSv1.1, which stay only if they were already enabled. Cipher
 * suite queries go straight to the delegate.
 */
package com.draletro.play.utils;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

public class TlsSocketFactory extends SSLSocketFactory {
    /**
     * Tried in this order. The generic "TLS" name comes first, so the versioned names are reached
     * only when it is unavailable or fails to initialize.
     */
    private static final String[] TLS_PROTOCOLS = {
            "TLS",
            "TLSv1.3",
            "TLSv1.2"
    };
    private final SSLSocketFactory delegate;

    public TlsSocketFactory(TrustManager[] trustManagers) {
        delegate = createSslContext(trustManagers).getSocketFactory();
    }

    /**
     * Non-SSL sockets, and sockets for which no TLS protocol survives filtering, are returned
     * untouched.
     */
    private static Socket applyTlsProtocols(Socket socket) {
        if (!(socket instanceof SSLSocket)) {
            return socket;
        }

        SSLSocket sslSocket = (SSLSocket) socket;
        String[] protocols = filterProtocols(
                sslSocket.getSupportedProtocols(),
                sslSocket.getEnabledProtocols()
        );
        if (protocols.length == 0) {
            return socket;
        }

        // If the socket rejects the filtered list, the exception is swallowed and the socket keeps
        // its previous protocols.
        try {
            sslSocket.setEnabledProtocols(protocols);
        } catch (IllegalArgumentException ex) {
            // Keep the socket's current protocol list.
        }
        return socket;
    }

    /**
     * Checked failures escape unchecked through sneakyThrow. If any protocol failed with
     * IllegalArgumentException, that cause is wrapped in a KeyManagementException. Otherwise the
     * last NoSuchAlgorithmException is rethrown, and the final throw covers an empty protocol
     * list.
     */
    static SSLContext createSslContext(TrustManager[] trustManagers) {
        try {
            NoSuchAlgorithmException noSuchAlgorithmException = null;
            IllegalArgumentException illegalArgumentException = null;

            for (String protocol : TLS_PROTOCOLS) {
                try {
                    SSLContext sslContext = SSLContext.getInstance(protocol);
                    // Key managers are left null so the provider's default applies; the given
                    // trust managers decide which servers are accepted.
                    sslContext.init(null, trustManagers, new SecureRandom());
                    return sslContext;
                } catch (NoSuchAlgorithmException ex) {
                    noSuchAlgorithmException = ex;
                } catch (IllegalArgumentException ex) {
                    illegalArgumentException = ex;
                }
            }

            if (illegalArgumentException != null) {
                throw new KeyManagementException("No usable TLS SSLContext", illegalArgumentException);
            }
            if (noSuchAlgorithmException != null) {
                throw noSuchAlgorithmException;
            }
            throw new NoSuchAlgorithmException("TLS");
        } catch (Throwable thrown) {
            // sneakyThrow never returns; the throw here only tells the compiler that this path
            // ends.
            throw sneakyThrow(thrown);
        }
    }

    private static boolean isLegacyTlsProtocol(String protocol) {
        return "TLSv1".equals(protocol) || "TLSv1.1".equals(protocol);
    }

    /**
     * Keeps supported protocols whose names start with TLS, dropping TLSv1 and TLSv1.1 unless they
     * are already enabled. Example: supported {SSLv3, TLSv1, TLSv1.1, TLSv1.2, TLSv1.3} with
     * enabled {TLSv1.1, TLSv1.2} gives {TLSv1.1, TLSv1.2, TLSv1.3}. A null supported list yields
     * an empty array, which applyTlsProtocols treats as "leave as is".
     */
    private static String[] filterProtocols(String[] supportedProtocols, String[] enabledProtocols) {
        Set<String> enabled = new HashSet<>();
        if (enabledProtocols != null) {
            enabled.addAll(Arrays.asList(enabledProtocols));
        }

        List<String> filtered = new ArrayList<>();
        if (supportedProtocols == null) {
            return new String[0];
        }

        for (String protocol : supportedProtocols) {
            if (protocol == null || !protocol.startsWith("TLS")) {
                continue;
            }
            if (isLegacyTlsProtocol(protocol) && !enabled.contains(protocol)) {
                continue;
            }
            filtered.add(protocol);
        }
        return filtered.toArray(new String[0]);
    }

    @Override
    public Socket createSocket() throws IOException {
        return applyTlsProtocols(delegate.createSocket());
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException {
        return applyTlsProtocols(delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
        return applyTlsProtocols(delegate.createSocket(host, port, localHost, localPort));
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        return applyTlsProtocols(delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
        return applyTlsProtocols(delegate.createSocket(address, port, localAddress, localPort));
    }

    @Override
    public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
        return applyTlsProtocols(delegate.createSocket(socket, host, port, autoClose));
    }

    @Override
    public String[] getDefaultCipherSuites() {
        return delegate.getDefaultCipherSuites();
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return delegate.getSupportedCipherSuites();
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}

/*
 * Supplies OkHttp clients from one process-wide instance. Every client is derived from
 * defaultClient through newBuilder, so all share its timeouts, connection pool and DNS. HTTPS
 * clients also get a hostname verifier and, when both can be built, a TLS socket factory paired
 * with the platform X509 trust manager. getHttpsClient builds a new secure client on each call,
 * while getSharedHttpsClient builds one without interceptors on first use and reuses it.
 * selectClient chooses between that shared client and defaultClient by the URL's prefix.
 */
package com.draletro.play.utils;

import android.text.TextUtils;
import android.util.Log;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.ConnectionPool;
import okhttp3.EventListener;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

public class OkHttpClientUtils {

    private static volatile OkHttpClientUtils instance;
    private static final X509TrustManager defaultTrustManager = createDefaultTrustManager();
    private static final TrustManager[] trustManagers = new TrustManager[]{defaultTrustManager};
    /**
     * Rejects an empty host name and otherwise defers to the platform's default verifier.
     */
    private static final HostnameVerifier hostnameVerifier = new HostnameVerifier() {
        public boolean verify(String host, SSLSession session) {
            return !TextUtils.isEmpty(host) && HttpsURLConnection.getDefaultHostnameVerifier().verify(host, session);
        }
    };
    /**
     * Shared HTTPS client built on first use; it is volatile so the unlocked read in
     * getSharedHttpsClient sees a fully built instance.
     */
    private volatile OkHttpClient cachedClient;
    private final OkHttpClient defaultClient;

    private OkHttpClientUtils() {
        // Uses a 3-second connect timeout, a 6-second read timeout, a pool that keeps up to 5 idle
        // connections for 10 seconds, and DNS through a TimeoutDns constructed with 3000.
        this.defaultClient = new OkHttpClient.Builder()
                .connectTimeout(3, TimeUnit.SECONDS)
                .readTimeout(6, TimeUnit.SECONDS)
                .connectionPool(new ConnectionPool(5, 10, TimeUnit.SECONDS))
                .dns(new TimeoutDns(3000L))
                .build();
    }

    // Platform trust manager backed by the system certificate store.
    private static X509TrustManager createDefaultTrustManager() {
        // Returns the first X509TrustManager the factory offers, or null when it offers none or
        // initialisation throws. A null result makes buildSecureClient skip the custom socket
        // factory.
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    return (X509TrustManager) manager;
                }
            }
        } catch (GeneralSecurityException e) {
            Log.e("OkHttpClientUtils", "default TrustManager unavailable", e);
        }
        return null;
    }

    /**
     * Tries the TlsSocketFactory constructor first, then the socket factory of
     * TlsSocketFactory.createSslContext, and returns null only if both throw.
     */
    private static SSLSocketFactory createSocketFactory() {
        try {
            return new TlsSocketFactory(trustManagers);
        } catch (Exception e) {
            Log.e("OkHttpClientUtils", "TLSSocketFactory failed, fallback SSLContext", e);
            try {
                return TlsSocketFactory.createSslContext(trustManagers).getSocketFactory();
            } catch (Exception e2) {
                Log.e("OkHttpClientUtils", "SSLContext TLS init failed", e2);
                return null;
            }
        }
    }

    /**
     * Adds only the options that are non-null and returns the same builder, so callers may ignore
     * the return value.
     */
    private static OkHttpClient.Builder applyOptions(OkHttpClient.Builder builder,
                                                     Interceptor interceptor,
                                                     Interceptor networkInterceptor,
                                                     EventListener eventListener) {
        if (interceptor != null) {
            builder.addInterceptor(interceptor);
        }
        if (networkInterceptor != null) {
            builder.addNetworkInterceptor(networkInterceptor);
        }
        if (eventListener != null) {
            builder.eventListener(eventListener);
        }
        return builder;
    }

    /**
     * A null URL, or any URL not starting with lower-case https, gets defaultClient.
     */
    public static OkHttpClient selectClient(String url) {
        OkHttpClientUtils manager = getInstance();
        if (url != null && url.startsWith("https")) {
            return manager.getSharedHttpsClient();
        }
        return manager.getDefaultClient();
    }

    private OkHttpClient buildSecureClient(Interceptor interceptor,
                                           Interceptor networkInterceptor,
                                           EventListener eventListener) {
        // Starting from defaultClient keeps its timeouts and DNS, and OkHttp's newBuilder shares
        // its connection pool.
        OkHttpClient.Builder builder = defaultClient.newBuilder()
                .hostnameVerifier(hostnameVerifier);
        SSLSocketFactory socketFactory = createSocketFactory();
        // OkHttp's sslSocketFactory needs both the factory and its trust manager. If either is
        // missing, the client keeps the platform's default TLS setup and adds only the hostname
        // verifier.
        if (socketFactory != null && defaultTrustManager != null) {
            builder.sslSocketFactory(socketFactory, defaultTrustManager);
        } else {
            Log.e("OkHttpClientUtils", "sslSocketFactory unavailable, hostnameVerifier only");
        }
        applyOptions(builder, interceptor, networkInterceptor, eventListener);
        return builder.build();
    }

    /**
     * Double-checked locking on the volatile instance field builds the singleton once, even when
     * the first calls arrive concurrently.
     */
    public static OkHttpClientUtils getInstance() {
        if (instance == null) {
            synchronized (OkHttpClientUtils.class) {
                if (instance == null) {
                    instance = new OkHttpClientUtils();
                }
            }
        }
        return instance;
    }

    public OkHttpClient createClient(Interceptor interceptor, Interceptor networkInterceptor, EventListener eventListener) {
        OkHttpClient.Builder builder = defaultClient.newBuilder();
        applyOptions(builder, interceptor, networkInterceptor, eventListener);
        return builder.build();
    }

    public OkHttpClient getDefaultClient() {
        return defaultClient;
    }

    /**
     * Builds a new client, and a new socket factory, on every call; getSharedHttpsClient reuses a
     * single one instead.
     */
    public OkHttpClient getHttpsClient(Interceptor interceptor, Interceptor networkInterceptor, EventListener eventListener) {
        return buildSecureClient(interceptor, networkInterceptor, eventListener);
    }

    /**
     * Reads the volatile field once without locking, then checks again under the lock, so only one
     * shared client is ever built.
     */
    public OkHttpClient getSharedHttpsClient() {
        OkHttpClient client = cachedClient;
        if (client != null) {
            return client;
        }
        synchronized (this) {
            if (cachedClient == null) {
                cachedClient = buildSecureClient(null, null, null);
            }
            return cachedClient;
        }
    }

}

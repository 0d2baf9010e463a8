/*
 * Provides the same two OkHttpClient builders as HttpClient, with identical settings except for
 * one check. getUnsafeOkHttpClient wraps the platform trust manager from
 * HttpClient.defaultTrustManager, verifies host names with the platform default and uses 60 s
 * timeouts. getSafeOkHttpClient trusts only CA certificates loaded from assets and uses 30 s
 * timeouts. Unlike HttpClient's wrapper, the one here rejects a chain when any certificate fails
 * its validity-date check. Neither method caches: each call yields a new client, and setup
 * failures surface as RuntimeException.
 */
package com.lanvezo.blog.net;

import android.content.Context;

import com.lanvezo.blog.util2.SdkLog;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;

/**
 * 自定义证书工厂
 */
public class SslHttpClientFactory {
    /**
     * 创建 OkHttpClient，按系统证书校验证书链和主机名
     */
    public static OkHttpClient getUnsafeOkHttpClient() {
        try {
            // 创建一个基于系统证书校验的TrustManager
            final X509TrustManager systemTrustManager = HttpClient.defaultTrustManager();
            final TrustManager[] trustAllCerts = new TrustManager[]{
                    new X509TrustManager() {
                        @Override
                        public void checkClientTrusted(X509Certificate[] chain, String authType) {
                        }

                        @Override
                        public void checkServerTrusted(X509Certificate[] x509Certificates, String s) {
                            // Null chains are refused before delegation to the platform manager.
                            if (x509Certificates == null) {
                                throw new IllegalArgumentException("checkServerTrusted x509Certificates is null ");
                            }
                            if (x509Certificates.length < 0) {
                                throw new IllegalArgumentException("checkServerTrusted x509Certificates is null ");
                            }
                            try {
                                // The platform manager performs the chain and trust-anchor check;
                                // its CertificateException is rethrown unchecked with the original
                                // as cause.
                                systemTrustManager.checkServerTrusted(x509Certificates, s);
                            } catch (CertificateException e) {
                                throw new IllegalArgumentException("checkServerTrusted " + e.getMessage(), e);
                            }
                            // Each certificate's dates are checked against the current time; the
                            // first expired or not-yet-valid one is logged and rethrown, which
                            // fails checkServerTrusted.
                            for (X509Certificate certificate : x509Certificates) {
                                try {
                                    certificate.checkValidity();
                                } catch (Exception e) {
                                    SdkLog.logError("catch" + e.getMessage());
                                    throw new IllegalArgumentException("checkServerTrusted certificate is not valid", e);
                                }
                            }
                        }

                        @Override
                        public X509Certificate[] getAcceptedIssuers() {
                            return new X509Certificate[]{};
                        }
                    }
            };

            // 安装该TrustManager
            final SSLContext sslContext = SSLContext.getInstance("SSL");
            // Only the wrapper is installed, so every server chain goes through checkServerTrusted
            // above; the SecureRandom feeds the handshake.
            sslContext.init(null, trustAllCerts, new SecureRandom());

            // 创建一个验证主机名的HostnameVerifier
            final HostnameVerifier hostnameVerifier = new HostnameVerifier() {
                @Override
                public boolean verify(String hostname, SSLSession session) {
                    // Host names are checked by the platform default verifier, which is fetched
                    // again on every call.
                    return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
                }
            };

            // 创建SSLSocketFactory
            final SSLSocketFactory sslSocketFactory = sslContext.getSocketFactory();

            // 构建OkHttpClient
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            // OkHttp is given the same wrapper instance as its trust manager, so its certificate
            // handling matches the socket factory.
            builder.sslSocketFactory(sslSocketFactory, (X509TrustManager) trustAllCerts[0]); // 设置SSLSocketFactory
            builder.hostnameVerifier(hostnameVerifier); // 设置HostnameVerifier

            // Connect, read and write each get 60 s, double the 30 s used by getSafeOkHttpClient
            // below.
            builder.connectTimeout(60, TimeUnit.SECONDS);
            builder.readTimeout(60, TimeUnit.SECONDS);
            builder.writeTimeout(60, TimeUnit.SECONDS);

            return builder.build();
        } catch (Exception e) {
            throw new RuntimeException("创建不安全 OkHttpClient 失败", e);
        }
    }

    /**
     * 创建安全的 OkHttpClient，使用预制证书进行验证
     * 支持从 assets 目录读取证书文件（blogassets/ 目录）
     * 
     * @param context 上下文，用于获取 assets
     * @return 安全的 OkHttpClient 实例
     */
    public static OkHttpClient getSafeOkHttpClient(Context context) {
        try {
            // 1. 加载证书
            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // An empty store must be initialised with load(null) before any entries can be added.
            keyStore.load(null);

            CertificateFactory cf = CertificateFactory.getInstance("X.509");
            String[] certFiles = {"blogassets/Certum_Trusted_Network_CA.cer", "blogassets/DigiCert_Global_Root_G2.cer", "blogassets/root.cer"};

            // Each asset file is loaded on its own; a missing or malformed one is logged and its
            // alias left unused, e.g. if the second file fails, the store holds only cert0 and
            // cert2.
            for (int i = 0; i < certFiles.length; i++) {
                try {
                    InputStream caInput = new BufferedInputStream(context.getAssets().open(certFiles[i]));
                    Certificate ca = cf.generateCertificate(caInput);
                    keyStore.setCertificateEntry("cert" + i, ca);
                    caInput.close();
                } catch (Exception e) {
                    SdkLog.logError("Certificate load errorFailed to load " + certFiles[i] + ": " + e.getMessage());
                }
            }

            // 2. 创建 TrustManager
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // Initialising with this store makes the loaded certificates the only trust anchors;
            // the system CA set is not consulted.
            tmf.init(keyStore);
            TrustManager[] trustManagers = tmf.getTrustManagers();

            // 3. 创建 SSLContext
            SSLContext sslContext = SSLContext.getInstance("TLS");
            // No key managers are given, so no client certificate is sent; the provider's default
            // randomness is used.
            sslContext.init(null, trustManagers, null);
            SSLSocketFactory sslSocketFactory = sslContext.getSocketFactory();

            // 4. 构建 OkHttpClient
            X509TrustManager trustManager = null;
            // The first X509TrustManager from the same factory is passed to OkHttp together with
            // the socket factory built from it.
            for (TrustManager tm : trustManagers) {
                if (tm instanceof X509TrustManager) {
                    trustManager = (X509TrustManager) tm;
                    break;
                }
            }

            return new OkHttpClient.Builder()
                    .sslSocketFactory(sslSocketFactory, trustManager)
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .writeTimeout(30, TimeUnit.SECONDS)
                    .build();
        } catch (Exception e) {
            // Only failures outside the per-file loop, such as keystore or SSLContext setup, reach
            // this wrapper.
            throw new RuntimeException("创建 SSL 客户端失败", e);
        }
    }
}

/*
 * Provides a lazily created singleton holding two OkHttp clients, plus static helpers that POST
 * JSON through them. The plain client has 10-second connect and read timeouts and keeps up to 5
 * idle connections for 10 seconds. The TLS client is built from it on first request: it adds a
 * hostname check and, when an SSL context can be made, a socket factory whose trust manager hands
 * server checks to the system default. getOkHttpClient(String) picks a client by URL prefix, and
 * both request helpers go through that choice.
 */
package com.velrinix.exception.impl;

import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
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

import okhttp3.ConnectionPool;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class OkhttpUtil {

    private static final String TAG = "OkhttpUtil";

    //设置单例模式
    private static volatile OkhttpUtil sOkhttpUtil;

    private final OkHttpClient mOkHttpClient;
    /**
     * Null until getOkHttpTlsClient first runs; volatile so the unlocked fast-path read sees a
     * fully built client published by another thread.
     */
    private volatile OkHttpClient mTlsClient;

    /** 按系统默认证书校验服务器 */
    private static final X509TrustManager TRUST_ALL_MANAGER = new X509TrustManager() {
        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType) {

        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            // The system trust manager is looked up again on every server check. If none is found,
            // the handshake fails with CertificateException and the chain is not accepted.
            X509TrustManager system = systemTrustManager();
            if (system == null) {
                throw new CertificateException("default trust manager unavailable");
            }
            system.checkServerTrusted(chain, authType);
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            // Returns an empty issuer list whatever the system manager would list.
            return new X509Certificate[0];
        }
    };

    /**
     * Wrapped in an array because SSLContext.init takes TrustManager[].
     */
    private static final TrustManager[] TRUST_ALL = new TrustManager[]{TRUST_ALL_MANAGER};

    /** 按系统默认规则校验主机名 */
    private static final HostnameVerifier HOSTNAME_VERIFIER = new HostnameVerifier() {
        @Override
        public boolean verify(String hostname, SSLSession session) {
            // A null or empty hostname is rejected before the platform's default verifier is
            // asked.
            return !TextUtils.isEmpty(hostname)
                    && HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
        }
    };

    private OkhttpUtil() {
        mOkHttpClient = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .connectionPool(new ConnectionPool(5, 10, TimeUnit.SECONDS))
                .build();
    }

    //双重检测
    public static OkhttpUtil getInstance() {
        // Double-checked locking: the outer test skips the lock once the instance exists, and the
        // inner test stops two threads that both saw null from each building an instance.
        if (sOkhttpUtil == null) {
            synchronized (OkhttpUtil.class) {
                if (sOkhttpUtil == null) {
                    sOkhttpUtil = new OkhttpUtil();
                }
            }
        }
        return sOkhttpUtil;
    }

    public OkHttpClient getOkHttpClient() {
        return mOkHttpClient;
    }

    /** HTTPS 专用客户端，按系统默认证书校验 */
    public OkHttpClient getOkHttpTlsClient() {
        if (mTlsClient != null) {
            return mTlsClient;
        }
        synchronized (this) {
            if (mTlsClient == null) {
                // newBuilder carries over the plain client's timeouts and connection pool, so the
                // two clients share one pool.
                OkHttpClient.Builder builder = mOkHttpClient.newBuilder()
                        .hostnameVerifier(HOSTNAME_VERIFIER);
                SSLSocketFactory sslSocketFactory = createSslSocketFactory();
                // When createSslSocketFactory returns null, the builder keeps the plain client's
                // socket factory and only the hostname verifier changes.
                if (sslSocketFactory != null) {
                    // OkHttp takes the trust manager along with the factory; this is the same
                    // manager the SSL context was initialized with.
                    builder.sslSocketFactory(sslSocketFactory, TRUST_ALL_MANAGER);
                } else {
                    Log.e(TAG, "sslSocketFactory unavailable, hostnameVerifier only");
                }
                mTlsClient = builder.build();
            }
            return mTlsClient;
        }
    }

    private static SSLSocketFactory createSslSocketFactory() {
        try {
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, TRUST_ALL, new SecureRandom());
            return sslContext.getSocketFactory();
        } catch (Exception e) {
            // Any failure is logged and turned into null, which getOkHttpTlsClient handles by
            // keeping the existing factory.
            Log.e(TAG, "SSLContext TLS init failed", e);
            return null;
        }
    }

    private static X509TrustManager systemTrustManager() {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory use the platform's default CA store; the first
            // X509TrustManager found is returned, and null is returned if there is none or an
            // error occurs.
            factory.init((KeyStore) null);
            for (TrustManager tm : factory.getTrustManagers()) {
                if (tm instanceof X509TrustManager) {
                    return (X509TrustManager) tm;
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "default TrustManager unavailable", e);
        }
        return null;
    }

    /**
     * 根据 URL 协议选择客户端：HTTPS 用 TLS 客户端，其余用默认客户端
     */
    public static OkHttpClient getOkHttpClient(String url) {
        OkhttpUtil instance = getInstance();
        if (url != null && url.startsWith("https")) {
            return instance.getOkHttpTlsClient();
        }
        return instance.getOkHttpClient();
    }

    //post请求
    public static Response requestPostMethod(String url, String json) {
        OkHttpClient client = getOkHttpClient(url);
        //创建请求参数和请求数据格式(发送请求和接受请求)
        MediaType mediaType = MediaType.parse("application/json; charset=utf-8");

        // The JSON string is encoded with the charset named in the media type, here UTF-8.
        RequestBody body = RequestBody.create(mediaType, json);

        //构造请求对象，并创建请求
        final Request request = new Request.Builder()
                .url(url)
                .post(body)
                .build();
        //创建call
        Response response = null;
        try {
            // execute blocks the calling thread until a response arrives or a timeout fires. On
            // IOException the trace is printed and null is returned; otherwise the caller owns the
            // Response and must close it.
            response = client.newCall(request).execute();
        } catch (IOException e) {
            e.printStackTrace();
        }
        //返回接受到的response
        return response;
    }

    //post请求
    public static String requestPostMethodBody(String url, String json) {
        // Returns the body text only for a 2xx status; a network failure, a non-2xx status or a
        // read error all give null.
        Response response = requestPostMethod(url, json);
        if (response != null) {
            if (response.isSuccessful()) { // 判断请求连接成功
                try {
                    // string() reads the whole body and closes the response, so this path needs no
                    // separate close.
                    if (response.body() != null) {
                        // 获取返回数据 可以是String，bytes ,byteStream
                        return response.body().string();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                // A non-2xx response is closed here so its connection goes back to the pool.
                response.close();
            }
        }
        return null;
    }

}

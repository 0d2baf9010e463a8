/*
 * Runs blocking HTTP calls over OkHttp with the socket factory, trust manager and hostname
 * verifier from SslUtils. fetch sends a GET on a shared client built on first use and returns the
 * open Response to the caller. upload builds a new client per call, loads the whole file into
 * memory and sends it as a multipart PUT, returning the body text or null. Both block the calling
 * thread until the exchange ends.
 */
package com.draletro.ui.net;

import android.app.Activity;
import android.net.Uri;

import com.draletro.ui.ssl.SslUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.ConnectionPool;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public final class HttpClient {
    /**
     * The volatile field and the two null checks in fetch build the client at most once and make
     * it visible to every thread once assigned.
     */
    public static volatile OkHttpClient client;

    public static Response fetch(String url) throws IOException {
        if (client == null) {
            synchronized (HttpClient.class) {
                if (client == null) {
                    // ConnectionPool(0, 1 ms) keeps no idle connections, so each request opens a
                    // fresh one. The read, connect and write timeouts are 60,000 ms each.
                    client = new OkHttpClient.Builder()
                            .connectionPool(new ConnectionPool(0, 1, TimeUnit.MILLISECONDS))
                            .readTimeout(60 * 1000, TimeUnit.MILLISECONDS)
                            .connectTimeout(60 * 1000, TimeUnit.MILLISECONDS)
                            .writeTimeout(60 * 1000, TimeUnit.MILLISECONDS)
                            .sslSocketFactory(SslUtils.createSslSocketFactory(), SslUtils.TRUST_MANAGER)
                            .hostnameVerifier(SslUtils.HOSTNAME_VERIFIER)
                            .build();
                }
            }
        }
        // The Response is returned unclosed. DownloadTask closes it on failure and hands its body
        // stream on when the request succeeds.
        return client.newCall(new Request.Builder().url(url).get().build()).execute();
    }

    public static String upload(Activity activity, String url, String filePath, String fileName) throws IOException {

        // retryOnConnectionFailure(false) makes a dropped connection fail the call instead of
        // resending the body.
        final OkHttpClient client = new OkHttpClient.Builder()
                .connectionPool(new ConnectionPool(0, 1, TimeUnit.MILLISECONDS))
                .readTimeout(60 * 1000, TimeUnit.MILLISECONDS)
                .connectTimeout(60 * 1000, TimeUnit.MILLISECONDS)
                .writeTimeout(60 * 1000, TimeUnit.MILLISECONDS)
                .sslSocketFactory(SslUtils.createSslSocketFactory(), SslUtils.TRUST_MANAGER)
                .hostnameVerifier(SslUtils.HOSTNAME_VERIFIER)
                .retryOnConnectionFailure(false).build();
        byte[] bytes;
        File file = new File(filePath);
        if (file.exists() && file.canRead()) {
            try (FileInputStream in = new FileInputStream(file); ByteArrayOutputStream bos = new ByteArrayOutputStream()) {
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    bos.write(buffer, 0, len);
                }
                bytes = bos.toByteArray();
            }
        } else {
            Uri resourceUri = filePath.startsWith("content://") ? Uri.parse(filePath) : Uri.fromFile(file);
            try (InputStream inputStream = activity.getContentResolver().openInputStream(resourceUri);
                 ByteArrayOutputStream bos = new ByteArrayOutputStream()) {
                if (inputStream != null) {
                    byte[] buffer = new byte[8192];
                    int len;
                    while ((len = inputStream.read(buffer)) != -1) {
                        bos.write(buffer, 0, len);
                    }
                    bytes = bos.toByteArray();
                } else {
                    // A null stream from the resolver becomes an IOException naming the path.
                    throw new IOException(filePath + ": open failed: EACCES (Permission denied)");
                }
            }
        }


        RequestBody fileBody = RequestBody.create(MediaType.parse("image/*; charset=utf-8"), bytes);
        MultipartBody body = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("file", fileName, fileBody)
                .build();

        Response response = client.newCall(new Request.Builder().put(body).url(url).build()).execute();
        // string() reads and closes the whole body. Any other response is closed, and null is
        // returned.
        if (response != null && response.isSuccessful() && response.body() != null) {
            return response.body().string();
        }

        if (response != null) {
            response.close();
        }
        return null;
    }

}

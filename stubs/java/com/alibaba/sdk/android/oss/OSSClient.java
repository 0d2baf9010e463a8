package com.alibaba.sdk.android.oss;

import android.content.Context;

import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSAuthCredentialsProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

// Stand-in for the object-storage client SDK (Aliyun OSS Android SDK, not on this build's class path): called members only.
// Each put first asks the provider's auth server for temporary credentials (decoded by the app's decoder), then PUTs
// the file to {endpoint}/{bucket}/{key}, signed "OSS id:HMAC-SHA1(secret, PUT\n{date}\n/{bucket}/{key})" with the
// security token in x-oss-security-token.
public class OSSClient {
    private final String endpoint;
    private final OSSAuthCredentialsProvider credentialsProvider;
    private final OkHttpClient http = new OkHttpClient();

    public OSSClient(Context context, String endpoint, OSSAuthCredentialsProvider credentialsProvider) {
        this.endpoint = endpoint;
        this.credentialsProvider = credentialsProvider;
    }

    public void asyncPutObject(final PutObjectRequest request,
                               final OSSCompletedCallback<PutObjectRequest, PutObjectResult> callback) {
        // The upload runs on a bare thread and nothing is handed back, unlike the SDK's
        // OSSAsyncTask; credentials are also fetched anew for every put instead of being cached
        // until they expire.
        new Thread(() -> {
            File file = new File(request.uploadFilePath);
            try {
                JSONObject sts = fetchCredentials();
                if (sts == null || sts.optInt("StatusCode") != 200) {
                    callback.onFailure(request, new ClientException("no credentials: " + sts, null), null);
                    return;
                }
                SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
                format.setTimeZone(TimeZone.getTimeZone("GMT"));
                String date = format.format(new Date());
                String resource = "/" + request.bucketName + "/" + request.objectKey;
                Mac mac = Mac.getInstance("HmacSHA1");
                mac.init(new SecretKeySpec(sts.getString("AccessKeySecret").getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
                String signature = Base64.getEncoder().encodeToString(
                        mac.doFinal(("PUT\n" + date + "\n" + resource).getBytes(StandardCharsets.UTF_8)));
                // This uses a path-style URL and signs only verb, date and resource, whereas the
                // SDK by default puts the bucket in the host name and also signs Content-MD5,
                // Content-Type and the x-oss- headers.
                Request put = new Request.Builder()
                        .url(endpoint + resource)
                        .header("Date", date)
                        .header("x-oss-security-token", sts.getString("SecurityToken"))
                        .header("Authorization", "OSS " + sts.getString("AccessKeyId") + ":" + signature)
                        .put(RequestBody.create(file, MediaType.parse("application/octet-stream")))
                        .build();
                try (Response response = http.newCall(put).execute()) {
                    // There is a single progress call, made after the response and even for a
                    // failed upload, instead of updates as bytes go out.
                    if (request.getProgressCallback() != null) {
                        request.getProgressCallback().onProgress(request, file.length(), file.length());
                    }
                    if (response.isSuccessful()) {
                        callback.onSuccess(request, new PutObjectResult(response.header("ETag", ""), response.header("x-oss-request-id", "")));
                    } else {
                        callback.onFailure(request, null, new ServiceException(response.code(), response.message()));
                    }
                }
            } catch (Exception e) {
                callback.onFailure(request, new ClientException(e.getMessage(), e), null);
            }
        }, "oss-put").start();
    }

    private JSONObject fetchCredentials() throws Exception {
        Request get = new Request.Builder().url(credentialsProvider.getAuthServerUrl()).get().build();
        try (Response response = http.newCall(get).execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                throw new IOException("HTTP " + response.code());
            }
            String data = response.body().string();
            String decoded = credentialsProvider.getDecoder() == null ? data : credentialsProvider.getDecoder().decode(data);
            return decoded == null ? null : new JSONObject(decoded);
        }
    }
}

package com.alibaba.sdk.android.oss;

import android.content.Context;

import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSAuthCredentialsProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;

import java.io.File;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

// Stand-in for the object-storage client SDK (Aliyun OSS Android SDK, not on this build's class path): called members only.
// It PUTs the file to {endpoint}/{bucket}/{key} over plain HTTP(S) without signing.
public class OSSClient {
    private final String endpoint;
    private final OkHttpClient http = new OkHttpClient();

    public OSSClient(Context context, String endpoint, OSSAuthCredentialsProvider credentialsProvider) {
        this.endpoint = endpoint;
    }

    public void asyncPutObject(final PutObjectRequest request,
                               final OSSCompletedCallback<PutObjectRequest, PutObjectResult> callback) {
        new Thread(() -> {
            File file = new File(request.uploadFilePath);
            Request put = new Request.Builder()
                    .url(endpoint + "/" + request.bucketName + "/" + request.objectKey)
                    .put(RequestBody.create(file, MediaType.parse("application/octet-stream")))
                    .build();
            try (Response response = http.newCall(put).execute()) {
                if (request.getProgressCallback() != null) {
                    request.getProgressCallback().onProgress(request, file.length(), file.length());
                }
                if (response.isSuccessful()) {
                    callback.onSuccess(request, new PutObjectResult(response.header("ETag", ""), response.header("x-oss-request-id", "")));
                } else {
                    callback.onFailure(request, null, new ServiceException(response.code(), response.message()));
                }
            } catch (IOException e) {
                callback.onFailure(request, new ClientException(e.getMessage(), e), null);
            }
        }, "oss-put").start();
    }
}

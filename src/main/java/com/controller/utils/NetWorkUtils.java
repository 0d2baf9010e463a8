/*
 * Fetches a URL with one shared OkHttp client that has 5-second connect and read timeouts, and
 * reports the body or a final error through OnNetCallBack. Each attempt is enqueued
 * asynchronously. A transport failure, an unreadable body or a non-2xx status goes to retryOrFail,
 * which enqueues the same request again until maxReTryTime retries are used. Both outcomes are
 * posted to the main looper, and each call ends in exactly one onSuccess or onRetryError.
 */
package com.controller.utils;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * HTTP GET of the controller list. A failed try (no answer or a non-2xx status) is tried again up
 * to the builder's retry count; the callback runs on the main thread.
 */
public class NetWorkUtils {
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(5, TimeUnit.SECONDS)
            .readTimeout(5, TimeUnit.SECONDS)
            .build();
    private final int maxReTryTime;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private NetWorkUtils(Builder builder) {
        this.maxReTryTime = builder.maxReTryTime;
    }

    /**
     * Starts at attempt 0, so a retry count of 2 allows up to three requests in all.
     */
    public void httpGetAysnc(String url, OnNetCallBack callBack) {
        get(url, callBack, 0);
    }

    private void get(final String url, final OnNetCallBack callBack, final int tried) {
        CLIENT.newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                retryOrFail(url, callBack, tried, String.valueOf(e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    final String body;
                    try {
                        // A missing body counts as an empty string. The body is read before the
                        // status check, so an error response's body is consumed and then dropped.
                        body = response.body() == null ? "" : response.body().string();
                    } catch (IOException e) {
                        retryOrFail(url, callBack, tried, String.valueOf(e.getMessage()));
                        return;
                    }
                    if (!response.isSuccessful()) {
                        retryOrFail(url, callBack, tried, "http " + response.code());
                        return;
                    }
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onSuccess(body);
                        }
                    });
                } finally {
                    // The finally block closes the response on every path, including the retry
                    // branches.
                    response.close();
                }
            }
        });
    }

    private void retryOrFail(String url, final OnNetCallBack callBack, int tried, final String msg) {
        // tried counts the retries already made. With maxReTryTime 0, which the Builder leaves
        // when it is not set, the first failure is final.
        if (tried < maxReTryTime) {
            get(url, callBack, tried + 1);
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callBack.onRetryError(msg);
            }
        });
    }

    public static class Builder {
        private int maxReTryTime;

        public Builder setMaxReTryTime(int maxReTryTime) {
            this.maxReTryTime = maxReTryTime;
            return this;
        }

        public NetWorkUtils build() {
            return new NetWorkUtils(this);
        }
    }
}

/*
 * Runs GET and POST requests over OkHttp and retries them using a counter kept on the instance.
 * createGetCall and createPostCall derive a per-call client from OkHttpClientUtils (the secure
 * builder for https URLs, the plain builder otherwise) and add the listener, timeouts, an optional
 * dispatcher executor and DNS. getSync, getWithCallback, getAsync and postAsync run those calls
 * and retry on I/O failure by calling themselves again. retryCount is shared by every request on
 * one instance, so concurrent requests advance and reset the same counter. postAsync keeps a
 * record for each in-flight callback in pendingCalls so it can measure elapsed time.
 */
package com.draletro.play.utils;

import android.text.TextUtils;

import com.draletro.core.common.log.VIULogger;
import com.draletro.core.datareport.appreport.LogReportManager;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Dispatcher;
import okhttp3.Dns;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class NetWorkRetryUtils<T> {
    private static String logTag = "NetWorkRetryUtils";
    /**
     * Holds how many retries the current request has already made; it goes back to 0 once a
     * request gets a response or gives up.
     */
    private int retryCount;
    private int maxRetries;
    private int connectTimeout;
    private ExecutorService dispatchExecutor;
    private Dns dns;
    /**
     * Incremented under the instance lock so that each post request gets its own numbered id.
     */
    private int requestCounter;
    public int timeoutSeconds = 6;
    /**
     * Keyed by the anonymous Callback instance of each postAsync attempt, so that attempt's
     * onResponse and onFailure can find and drop their own entry.
     */
    private final ConcurrentHashMap<Callback, RequestRecord> pendingCalls = new ConcurrentHashMap<>();
    /**
     * Overwritten each time a call is created; it serves only as the base that the call's builder
     * copies.
     */
    private OkHttpClient client;
    public static ExecutorService executor = Executors.newSingleThreadExecutor(new NamedThreadFactory("NetWorkRetry"));
    private Interceptor interceptor;
    private Interceptor networkInterceptor;
    private boolean debugEnabled;

    /**
     * maxRetries takes the Builder's retryCount (default 0), and connectTimeout, in seconds, takes
     * the Builder's maxRetries (default 5). So setRetryCount controls retries, and setMaxRetries
     * controls the connect timeout and the GET read timeout.
     */
    public NetWorkRetryUtils(Builder builder) {
        this.maxRetries = builder.retryCount;
        this.connectTimeout = builder.maxRetries;
        this.dispatchExecutor = builder.executor;
        this.dns = builder.dns;
        this.interceptor = builder.interceptor;
        this.networkInterceptor = builder.networkInterceptor;
        this.debugEnabled = builder.debugEnabled;
    }

    /**
     * Synchronous GET. It returns the body on a 2xx status and an empty string on an empty path, a
     * non-2xx status or an I/O error.
     */
    public String getSync(String path, Map<String, String> params) {
        if (TextUtils.isEmpty(path)) {
            VIULogger.water(VIULogger.ERROR, logTag, "address null , request error");
            return "";
        }
        try {
            Response response = createGetCall(path, params, null).execute();
            // A non-2xx response is closed and falls through to the empty result without any
            // retry.
            if (response == null || !response.isSuccessful()) {
                if (response != null) {
                    response.close();
                }
            } else {
                return response.body().string();
            }
        } catch (IOException e) {
            e.printStackTrace();
            // On an I/O failure with retries left, the retry runs through getWithCallback with no
            // callback, so its body never reaches this caller; this call still returns an empty
            // string.
            if (this.retryCount < this.maxRetries - 1) {
                this.retryCount++;
                getWithCallback(path, params, null);
                return "";
            }
            this.retryCount = 0;
            VIULogger.water(VIULogger.SERVER, logTag, "Report onError:" + e.toString());
        }
        return "";
    }

    /**
     * Returns null for an empty URL. Otherwise it returns a call that posts json with
     * LogReportManager.jsonMediaType, with read and write timeouts fixed at 6 seconds and the
     * connect timeout taken from connectTimeout.
     */
    public Call createPostCall(String url, String json, OkHttpEventListener listener) {
        if (TextUtils.isEmpty(url)) {
            VIULogger.water(VIULogger.ERROR, logTag, "address null , request error");
            return null;
        }
        // The prefix check is case-sensitive: only URLs starting with lower-case https get the
        // client with the custom hostname verifier and socket factory.
        if (url.startsWith("https")) {
            this.client = OkHttpClientUtils.getInstance().getHttpsClient(this.interceptor, this.networkInterceptor, null);
        } else {
            this.client = OkHttpClientUtils.getInstance().createClient(this.interceptor, this.networkInterceptor, null);
        }
        // OkHttpEventListener is abstract, so the fallback is an empty anonymous subclass labelled
        // default with logging off.
        if (listener == null) {
            listener = new OkHttpEventListener("default", false) {
            };
        }
        OkHttpClient.Builder newBuilder = this.client.newBuilder().eventListener(listener).readTimeout(6, TimeUnit.SECONDS).writeTimeout(6, TimeUnit.SECONDS).connectTimeout(this.connectTimeout, TimeUnit.SECONDS);
        ExecutorService executorService = this.dispatchExecutor;
        // A new Dispatcher wraps the given executor for each call, so calls run on that executor's
        // threads instead of those of the client's own dispatcher.
        if (executorService != null) {
            newBuilder.dispatcher(new Dispatcher(executorService));
        }
        Dns dns = this.dns;
        if (dns != null) {
            newBuilder.dns(dns);
        }
        return newBuilder.build().newCall(
                new Request.Builder().url(url).post(RequestBody.create(LogReportManager.jsonMediaType, json)).build());
    }

    /**
     * Unlike the other entry points, this method does not check path, so a null path throws at
     * startsWith.
     */
    public Call createGetCall(String path, Map<String, String> params, OkHttpEventListener listener) {
        if (path.startsWith("https")) {
            this.client = OkHttpClientUtils.getInstance().getHttpsClient(this.interceptor, this.networkInterceptor, null);
        } else {
            this.client = OkHttpClientUtils.getInstance().createClient(this.interceptor, this.networkInterceptor, null);
        }
        StringBuilder sb = new StringBuilder();
        // Builds key=value pairs joined by &, encoding only the values with URLEncoder; for
        // example {q: "a b"} gives q=a+b. Keys go in unencoded, and their order follows the map's
        // key iteration.
        if (params != null) {
            int i = 0;
            for (String str : params.keySet()) {
                if (i > 0) {
                    sb.append("&");
                }
                try {
                    sb.append(String.format("%s=%s", str, URLEncoder.encode(params.get(str), "utf-8")));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                i++;
            }
        }
        // The ? is always added, so a null or empty params map gives a URL that ends in a bare ?.
        String url = String.format("%s?%s", path, sb.toString());
        VIULogger.water(VIULogger.WATER, logTag, "request url :" + url);
        if (listener == null) {
            listener = new OkHttpEventListener("default", false) {
            };
        }
        // Both the read and connect timeouts use connectTimeout, which is 5 seconds with the
        // Builder's defaults.
        OkHttpClient.Builder newBuilder = this.client.newBuilder().eventListener(listener).readTimeout((long) this.connectTimeout, TimeUnit.SECONDS).connectTimeout((long) this.connectTimeout, TimeUnit.SECONDS);
        ExecutorService executorService = this.dispatchExecutor;
        if (executorService != null) {
            newBuilder.dispatcher(new Dispatcher(executorService));
        }
        Dns dns = this.dns;
        if (dns != null) {
            newBuilder.dns(dns);
        }
        return newBuilder.build().newCall(new Request.Builder().url(url).build());
    }

    /**
     * Asynchronous POST. Results arrive on the callback from OkHttp's dispatcher thread, and each
     * failure retries by running postAsync again with the same arguments.
     */
    public void postAsync(final String url, final String json, final HttpCallback2 callback) {
        final Callback requestCallback = new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // The attempt's record is dropped first, so a retry starts with a new record and a
                // new id.
                pendingCalls.remove(this);
                // Once retryCount has already reached maxRetries, the failure goes straight to the
                // callback without logging and without resetting the counter. With maxRetries 0
                // and a callback present, this happens on the first failure.
                if (retryCount >= maxRetries && callback != null) {
                    callback.onFailure(0, e.getMessage());
                    return;
                }
                boolean retry;
                synchronized (NetWorkRetryUtils.this) {
                    // With maxRetries 3: the first failure checks 0+1<3 and retries (count 1), the
                    // second checks 2<3 and retries (count 2), and the third checks 3<3, resets to
                    // 0 and reports, giving three attempts in all.
                    retry = NetWorkRetryUtils.this.retryCount + 1 < NetWorkRetryUtils.this.maxRetries;
                    if (retry) {
                        retryCount++;
                    } else {
                        retryCount = 0;
                    }
                }
                if (retry) {
                    postAsync(url, json, callback);
                    return;
                }
                if (callback != null) {
                    callback.onFailure(0, e.getMessage());
                }
                VIULogger.water(VIULogger.SERVER, logTag, "Report onError:" + e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) {
                // The record was stored before enqueue, so it is present here; its start time
                // belongs to this attempt only.
                long startTime = NetWorkRetryUtils.this.pendingCalls.get(this).startTime;
                NetWorkRetryUtils.this.pendingCalls.remove(this);
                // Any response, even a non-2xx one, ends the retry sequence and resets the shared
                // counter.
                synchronized (NetWorkRetryUtils.this) {
                    retryCount = 0;
                }
                String rspText = "";
                try {
                    // The body is read before the status is checked, so an error body can be
                    // passed to onFailure together with the HTTP code.
                    rspText = response.body().string();
                } catch (IOException e) {
                    if (callback != null) {
                        callback.onFailure(0, e.getMessage());
                    }
                    return;
                }
                if (response.isSuccessful()) {
                    if (callback != null) {
                        // This passes the elapsed millis since the recorded start, like the GET
                        // methods.
                        callback.onSuccess(rspText, System.currentTimeMillis() - startTime);
                    }
                } else if (callback != null) {
                    callback.onFailure(response.code(), rspText);
                }
            }
        };
        try {
            // An empty URL makes createPostCall return null, so enqueue throws and the catch below
            // reports the failure.
            Call call = createPostCall(url, json, callback == null ? null : callback.getEventListener());
            String requestId;
            synchronized (this) {
                this.requestCounter++;
                requestId = "http_post_" + this.requestCounter;
            }
            // Registered before enqueue, because the callbacks may run on another thread at once
            // and must find the record.
            this.pendingCalls.put(requestCallback, new RequestRecord(requestId, System.currentTimeMillis()));
            call.enqueue(requestCallback);
        } catch (Exception e) {
            // Failures thrown while building or enqueueing are reported through
            // AppExecutors.mainThread(), with the same log line as a final network failure.
            AppExecutors.mainThread().execute(new Runnable() {
                public void run() {
                    if (callback != null) {
                        callback.onFailure(0, e.getMessage());
                    }
                    VIULogger.water(VIULogger.SERVER, logTag, "Report onError:" + e.toString());
                }
            }, 500);
        }
    }

    /**
     * Asynchronous GET. A retry calls getAsync again with the same arguments, and each attempt
     * takes its own start time.
     */
    public void getAsync(String path, Map<String, String> params, final HttpCallback2 callback) {
        if (TextUtils.isEmpty(path)) {
            VIULogger.water(VIULogger.ERROR, logTag, "address null , request error");
            return;
        }
        final long currentTimeMillis = System.currentTimeMillis();
        createGetCall(path, params, callback == null ? null : callback.getEventListener()).enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                boolean retry;
                synchronized (NetWorkRetryUtils.this) {
                    // This is the same limit as in postAsync: with maxRetries 3 there are up to
                    // three attempts before the counter resets and the failure is reported.
                    retry = retryCount < maxRetries - 1;
                    if (retry) {
                        retryCount++;
                    } else {
                        retryCount = 0;
                    }
                }
                if (retry) {
                    getAsync(path, params, callback);
                    return;
                }
                if (callback != null) {
                    callback.onFailure(0, e.getMessage());
                }
                VIULogger.water(VIULogger.SERVER, NetWorkRetryUtils.logTag, "Report onError:" + e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) {
                synchronized (NetWorkRetryUtils.this) {
                    retryCount = 0;
                }
                String rspText = "";
                try {
                    rspText = response.body().string();
                } catch (IOException e) {
                    if (callback != null) {
                        callback.onFailure(0, e.getMessage());
                    }
                    response.close();
                    return;
                }
                boolean isSuccess = response.isSuccessful();
                // totalCost covers only the last attempt, because each retry captures a fresh
                // currentTimeMillis.
                long totalCost = System.currentTimeMillis() - currentTimeMillis;
                if (isSuccess) {
                    if (callback != null) {
                        callback.onSuccess(rspText, totalCost);
                    }
                } else if (callback != null) {
                    callback.onFailure(response.code(), rspText);
                }
                // The response is closed after it is read; the read-failure branch above closes it
                // before returning.
                response.close();
            }
        });
    }

    /**
     * Synchronous GET that reports through the callback on the calling thread and retries I/O
     * failures by calling itself.
     */
    public void getWithCallback(String path, Map<String, String> params, HttpCallback2 callback) {
        if (TextUtils.isEmpty(path)) {
            VIULogger.water(VIULogger.ERROR, logTag, "address null , request error");
            return;
        }
        try {
            long currentTimeMillis = System.currentTimeMillis();
            Response response = createGetCall(path, params, callback == null ? null : callback.getEventListener()).execute();
            // A non-2xx response is reported with its HTTP code and a fixed message, and is not
            // retried.
            if (response == null || !response.isSuccessful()) {
                if (callback != null) {
                    callback.onFailure(response.code(), "rsp code error");
                }
            } else if (callback != null) {
                callback.onSuccess(response.body().string(), System.currentTimeMillis() - currentTimeMillis);
            }
            if (response != null) {
                response.close();
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onFailure(0, e.getMessage());
            }
            this.retryCount = 0;
            VIULogger.water(VIULogger.SERVER, logTag, "Report onError:" + e.toString());
        } catch (IOException e2) {
            e2.printStackTrace();
            // Each retry adds a level of recursion; with maxRetries 5 there are at most five
            // attempts on this thread before the failure is reported.
            if (this.retryCount < this.maxRetries - 1) {
                this.retryCount++;
                getWithCallback(path, params, callback);
                return;
            }
            if (callback != null) {
                callback.onFailure(0, e2.getMessage());
            }
            this.retryCount = 0;
            VIULogger.water(VIULogger.SERVER, logTag, "Report onError:" + e2.toString());
        }
    }

    /**
     * Collects the options for NetWorkRetryUtils. Its retryCount and maxRetries land in the
     * instance's maxRetries and connectTimeout respectively.
     */
    public static class Builder {
        private int retryCount = 0;
        private int maxRetries = 5;
        private ExecutorService executor;
        private Dns dns;
        private Interceptor interceptor = null;
        private Interceptor networkInterceptor = null;
        private boolean debugEnabled = false;

        public Builder setRetryCount(int retryCount) {
            this.retryCount = retryCount;
            return this;
        }

        public Builder setExecutor(ExecutorService executor) {
            this.executor = executor;
            return this;
        }

        public Builder setDns(Dns dns) {
            this.dns = dns;
            return this;
        }

        public Builder setInterceptor(Interceptor interceptor) {
            this.interceptor = interceptor;
            return this;
        }

        public Builder setDebugEnabled(boolean debugEnabled) {
            this.debugEnabled = debugEnabled;
            return this;
        }

        public NetWorkRetryUtils build() {
            return build2();
        }

        public NetWorkRetryUtils build2() {
            return new NetWorkRetryUtils(this);
        }

        public Builder setMaxRetries(int maxRetries) {
            this.maxRetries = maxRetries;
            return this;
        }

        public Builder setNetworkInterceptor(Interceptor networkInterceptor) {
            this.networkInterceptor = networkInterceptor;
            return this;
        }
    }

    /**
     * Pairs a generated request id with the time one postAsync attempt was enqueued, in
     * milliseconds.
     */
    private class RequestRecord {
        public String requestId;
        public long startTime;

        RequestRecord(String requestId, long time) {
            this.requestId = requestId;
            this.startTime = time;
        }

    }

}

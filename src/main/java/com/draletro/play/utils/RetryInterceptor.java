/*
 * OkHttp interceptor that repeats a request after any exception, up to maxRetries times, then
 * makes one last attempt whose exception propagates.
 */
package com.draletro.play.utils;

import com.draletro.core.common.log.VIULogger;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class RetryInterceptor implements Interceptor {
    private final int maxRetries;

    public RetryInterceptor(int maxRetries) {
        this.maxRetries = maxRetries;
    }

    private Response proceedWithRetry(Chain chain, int currentRetry) throws IOException {
        Request request = chain.request();
        Response response = null;
        try {
            VIULogger.water(VIULogger.DEBUG, "RetryInterceptor", "request url: " + chain.request().url() + " [" + currentRetry + "]");
            response = chain.proceed(request);
        } catch (Exception e) {
            // With maxRetries 2, a request that keeps failing is tried four times: once at each of
            // depths 0, 1 and 2 inside the try, then once more at depth 2 outside it.
            if (maxRetries > currentRetry) {
                response = proceedWithRetry(chain, currentRetry + 1);
            }
        }
        // This final attempt is outside the try, so its exception escapes through every enclosing
        // catch block up to intercept.
        if (response == null) {
            response = chain.proceed(request);
        }
        return response;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        return proceedWithRetry(chain, 0);
    }

}

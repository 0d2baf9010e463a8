/*
 * Wraps each named request in an OkHttp interceptor that passes it on unchanged and writes one
 * debug line per exchange.
 */
package com.draletro.core.network.http;

import com.draletro.core.common.log.VIULogger;
import com.draletro.core.datareport.appreport.AppReportCode;

import okhttp3.Interceptor;
import okhttp3.Response;

/** Logs each exchange of a named request (method, URL, status, time) under its step code. */
public class HttpLoggingHelper {
    public static Interceptor createLogger(final String name, final AppReportCode code) {
        return chain -> {
            // The time covers the whole proceed call, so it includes any later interceptors in the
            // chain as well as the network.
            long start = System.currentTimeMillis();
            Response response = chain.proceed(chain.request());
            // A failing proceed throws before this point, so only exchanges that return a response
            // are logged.
            VIULogger.water(VIULogger.DEBUG, "Http", name + "(" + code.reportCode() + ") " + chain.request().method() + " "
                    + chain.request().url() + " -> " + response.code() + " in " + (System.currentTimeMillis() - start) + "ms");
            return response;
        };
    }
}

package com.draletro.core.network.http;

import com.draletro.core.datareport.appreport.AppReportCode;
import com.draletro.core.datareport.appreport.AppReporter;

import java.io.IOException;

import okhttp3.Interceptor;

/** Reports a named request that fails on the network under its step code, then lets the failure go on. */
public class HttpListenerFactory {
    public static Interceptor createListener(final String name, final AppReportCode code) {
        return chain -> {
            try {
                return chain.proceed(chain.request());
            } catch (IOException e) {
                AppReporter.getInstance().report(code, name + " failed: " + e);
                throw e;
            }
        };
    }
}

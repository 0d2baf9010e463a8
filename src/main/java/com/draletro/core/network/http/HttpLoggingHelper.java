package com.draletro.core.network.http;

public class HttpLoggingHelper {
    public static java.lang.Object createLogger(java.lang.String a0, com.draletro.core.datareport.appreport.AppReportCode a1) { return null; }
}

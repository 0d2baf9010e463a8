package com.draletro.core.network.http;

public class HttpListenerFactory {
    public static java.lang.Object createListener(java.lang.String a0, com.draletro.core.datareport.appreport.AppReportCode a1) { return null; }
}

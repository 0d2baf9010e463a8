package com.draletro.core.network.api;

public class ApiUrls {
    public static java.lang.String getSpareAddressUrl() { return null; }
    public static java.lang.String getUrl() { return null; }
    public static java.lang.String newRequestId() { return null; }
}

package com.draletro.core.network.api;

/** Ids of access-server requests: each request carries a new one, and its answer names it again. */
public class ApiUrls {
    public static String getSpareAddressUrl() {
        return UuidGenerator.generate();
    }

    public static String getUrl() {
        return UuidGenerator.generate();
    }

    public static String newRequestId() {
        return UuidGenerator.generate();
    }
}

package com.draletro.core.network.api;

import java.util.UUID;

public class ApiUrls {
    public static java.lang.String getSpareAddressUrl() { return null; }
    public static java.lang.String getUrl() { return null; }

    /** The id of a new access-server request; its answer carries it back. */
    public static String newRequestId() {
        return UUID.randomUUID().toString();
    }
}

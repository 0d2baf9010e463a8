package com.draletro.core.network.api;

import java.util.UUID;

/** Request ids of the access-server messages. */
public class UuidGenerator {
    public static String generate() {
        return UUID.randomUUID().toString();
    }
}

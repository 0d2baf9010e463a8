package com.draletro.core.network.api;

public class UuidGenerator {
    public static java.lang.String generate() { return null; }
}

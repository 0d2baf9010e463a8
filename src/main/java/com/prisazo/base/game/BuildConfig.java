package com.prisazo.base.game;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {

    public static final String API_USER = "API_USER";
    public static final boolean DEBUG = false;
    // This module's package name
    public static final String LIBRARY_PACKAGE_NAME = "com.prisazo.base.game";
    public static final String BUILD_TYPE = "release";

    public static final String HOSTNAME = "https://service.example/";
    public static final String HOSTNAME_WEB = "hyp_ott_unifiled/#";
}

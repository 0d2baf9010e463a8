package com.prisazo.hyp.tv;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.ai.hyp.activity";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "shafa";
  public static final int VERSION_CODE = 163;
  public static final String VERSION_NAME = "1.6.3";
  public static final String PROJECT = "hyp";
  public static final String API_USER = "API_USER";
  public static final String UUMS = "uums";
  public static final String CHANNEL = "27";
  public static final Boolean PRINTLOG = false;
  public static final Boolean SHOWPRIVATE = true;
  public static final String HOSTNAME = "https://api.example/";
  public static final String HOSTNAME_WEB = "hyp_ott_unifiled/#";
  public static final String URL = "https://mobile.example/web-mobile-bst/index.html";
  public static final String ENVTYPE = "3";
  public static final String DEVICE_TYPE = "1";
  public static final Boolean isCloud = PRINTLOG;
}

package com.lanvezo.ott.auth;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.lanvezo.ott.auth";
  public static final String CHANNELKEY = ";164`a:6dg7g;ddd`a2ac7ag;46d25g1bB8juk5NZZBGyl";
  public static final String CHANNELID = "c`d;0:c1/1;d5/6a:1/;2fa/:57;0gaf160;bB8juk5NZZBGyl";
  public static final String PAKAGE2 = "com.ai.hyp.activity";
  public static final String PAKAGE = "com.ai.hyp.activity";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "hyp";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0";
}

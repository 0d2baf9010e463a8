package com.controller.gamepad;

public class R {
    public static java.lang.Object color;
    public static java.lang.Object dimen;
    public static java.lang.Object drawable;
    public static java.lang.String id;
    public static java.lang.Object mipmap;
    public static java.lang.Object style;
}

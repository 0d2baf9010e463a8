package com.draletro.core.debug;

public class DirectLinkHelper {
    public static java.lang.String ip;
    public static int port;
    public static void init(java.lang.String a0, java.lang.String a1, java.lang.String a2) {}
    public static boolean isDirect() { return false; }
}

package com.draletro.adapter.xrtc.net_checker;

public class NetChecker {
    public static java.lang.Object Builder;
    public void check(java.lang.String a0, java.lang.Object a1) {}
}

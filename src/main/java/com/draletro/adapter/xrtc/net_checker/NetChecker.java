package com.draletro.adapter.xrtc.net_checker;

public class NetChecker {
    public void check(java.lang.String a0, java.lang.Object a1) {}
    public static class Builder {
    }
}

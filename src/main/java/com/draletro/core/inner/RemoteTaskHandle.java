package com.draletro.core.inner;

public class RemoteTaskHandle {
    public static void dispatch(byte a0, java.lang.String a1, int a2) {}
    public static void dispatch(int a0, java.lang.String a1, int a2) {}
    public static java.lang.String getPutUrl() { return null; }
}

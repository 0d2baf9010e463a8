package com.draletro.core.inner;

public class RemoteTaskHandle {
    public static java.lang.String assembleFileUrl(java.lang.String a0, java.lang.String a1, java.lang.String a2, int a3) { return null; }
    public static void dispatch(byte a0, java.lang.String a1, int a2) {}
    public static void dispatch(int a0, java.lang.String a1, int a2) {}
    public static java.lang.String getFileUrl(java.lang.String a0, java.lang.String a1, java.lang.String a2, java.lang.String a3, int a4) { return null; }
    public static java.lang.String getPutUrl() { return null; }
}

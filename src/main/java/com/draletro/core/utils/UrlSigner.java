package com.draletro.core.utils;

public class UrlSigner {
    public static java.lang.String computeSign(java.lang.String a0) { return null; }
    public static java.lang.Object sign(java.util.Map a0, java.lang.String a1, java.lang.String a2, java.lang.Object a3) { return null; }
    public static java.lang.Object sign(java.util.Map<java.lang.String, java.lang.String> a0, java.lang.String a1, java.lang.Object a2, java.lang.String a3) { return null; }
}

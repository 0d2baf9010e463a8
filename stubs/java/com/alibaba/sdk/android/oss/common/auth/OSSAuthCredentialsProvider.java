package com.alibaba.sdk.android.oss.common.auth;

// Stand-in for a part of the native streaming engine (not in the tree): only the members that the project calls.
public class OSSAuthCredentialsProvider {
    public OSSAuthCredentialsProvider() {}
    public OSSAuthCredentialsProvider(java.lang.String a0) {}
    public java.lang.String decode(java.lang.String a0) { return null; }
    public java.lang.Object setDecoder(java.lang.Object a0) { return null; }
    public static class AuthDecoder {
    }
}

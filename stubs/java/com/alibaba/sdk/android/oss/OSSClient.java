package com.alibaba.sdk.android.oss;

// Stand-in for a part of the native streaming engine (not in the tree): only the members that the project calls.
public class OSSClient {
    public OSSClient() {}
    public OSSClient(android.content.Context a0, java.lang.String a1, com.alibaba.sdk.android.oss.common.auth.OSSAuthCredentialsProvider a2) {}
}

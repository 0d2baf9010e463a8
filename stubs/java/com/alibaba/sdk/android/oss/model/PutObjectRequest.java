package com.alibaba.sdk.android.oss.model;

// Stand-in for a part of the native streaming engine (not in the tree): only the members that the project calls.
public class PutObjectRequest {
    public PutObjectRequest() {}
    public PutObjectRequest(java.lang.String a0, java.lang.String a1, java.lang.String a2) {}
    public void onProgress(com.alibaba.sdk.android.oss.model.PutObjectRequest a0, long a1, long a2) {}
}

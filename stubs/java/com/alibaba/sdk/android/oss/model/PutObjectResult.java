package com.alibaba.sdk.android.oss.model;

// Stand-in for a part of the native streaming engine (not in the tree): only the members that the project calls.
public class PutObjectResult {
    public java.lang.Object getETag() { return null; }
    public java.lang.Object getRequestId() { return null; }
}

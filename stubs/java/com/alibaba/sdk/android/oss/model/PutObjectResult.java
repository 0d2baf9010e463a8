package com.alibaba.sdk.android.oss.model;

// Stand-in for a part of the native streaming engine (not in the tree): only the members that the project calls.
public class PutObjectResult {
    private java.lang.Object eTagValue;
    private java.lang.Object requestIdValue;
    public java.lang.Object getETag() { return eTagValue; }
    public java.lang.Object getRequestId() { return requestIdValue; }
}

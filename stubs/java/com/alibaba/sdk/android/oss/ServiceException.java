package com.alibaba.sdk.android.oss;

// Stand-in for a part of the native streaming engine (not in the tree): only the members that the project calls.
public class ServiceException {
    public java.lang.Object getErrorCode() { return null; }
    public java.lang.Object getHostId() { return null; }
    public java.lang.Object getRawMessage() { return null; }
    public java.lang.Object getRequestId() { return null; }
}

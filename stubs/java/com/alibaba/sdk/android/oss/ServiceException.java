package com.alibaba.sdk.android.oss;

// Stand-in for a part of the native streaming engine (not in the tree): only the members that the project calls.
public class ServiceException {
    private java.lang.Object errorCodeValue;
    private java.lang.Object hostIdValue;
    private java.lang.Object rawMessageValue;
    private java.lang.Object requestIdValue;
    public java.lang.Object getErrorCode() { return errorCodeValue; }
    public java.lang.Object getHostId() { return hostIdValue; }
    public java.lang.Object getRawMessage() { return rawMessageValue; }
    public java.lang.Object getRequestId() { return requestIdValue; }
}

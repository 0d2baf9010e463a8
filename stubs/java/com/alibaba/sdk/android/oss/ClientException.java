package com.alibaba.sdk.android.oss;

// Stand-in for a part of the native streaming engine (not in the tree): only the members that the project calls.
public class ClientException {
    public void printStackTrace() {}
}

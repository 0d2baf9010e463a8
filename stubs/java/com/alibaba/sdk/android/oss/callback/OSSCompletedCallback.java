package com.alibaba.sdk.android.oss.callback;

// Stand-in for a part of the native streaming engine (not in the tree): only the members that the project calls.
public class OSSCompletedCallback {
    public void onFailure(com.alibaba.sdk.android.oss.model.PutObjectRequest a0, com.alibaba.sdk.android.oss.ClientException a1, com.alibaba.sdk.android.oss.ServiceException a2) {}
    public void onSuccess(com.alibaba.sdk.android.oss.model.PutObjectRequest a0, com.alibaba.sdk.android.oss.model.PutObjectResult a1) {}
}

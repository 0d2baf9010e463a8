package com.alibaba.sdk.android.oss.callback;

// Stand-in for the object-storage client SDK (Aliyun OSS Android SDK, not on this build's class path): called members only.
public interface OSSProgressCallback<T> {
    void onProgress(T request, long currentSize, long totalSize);
}

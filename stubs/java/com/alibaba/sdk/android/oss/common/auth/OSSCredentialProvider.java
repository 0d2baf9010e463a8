package com.alibaba.sdk.android.oss.common.auth;

// Stand-in for the object-storage client SDK (Aliyun OSS Android SDK, not on this build's class path): called members only.
// The app probes for this type by name to see whether the SDK is there.
public interface OSSCredentialProvider {
    String getAuthServerUrl();
}

package com.alibaba.sdk.android.oss.common.auth;

// Stand-in for the object-storage client SDK (Aliyun OSS Android SDK, not on this build's class path): called members only.
public class OSSAuthCredentialsProvider implements OSSCredentialProvider {
    public interface AuthDecoder {
        String decode(String data);
    }

    private final String authServerUrl;
    private AuthDecoder decoder;

    public OSSAuthCredentialsProvider(String authServerUrl) {
        this.authServerUrl = authServerUrl;
    }

    public void setDecoder(AuthDecoder decoder) {
        this.decoder = decoder;
    }

    @Override
    public String getAuthServerUrl() {
        return authServerUrl;
    }

    public AuthDecoder getDecoder() {
        return decoder;
    }
}

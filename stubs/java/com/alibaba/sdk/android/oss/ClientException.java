package com.alibaba.sdk.android.oss;

// Stand-in for the object-storage client SDK (Aliyun OSS Android SDK, not on this build's class path): called members only.
public class ClientException extends Exception {
    public ClientException(String message, Throwable cause) {
        super(message, cause);
    }
}
